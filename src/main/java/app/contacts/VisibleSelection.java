/*
 * Builds the selection for the Contacts table: always the visible-group clause, plus an _ID IN
 * clause when ids is non-null and non-empty, joined with AND. The ids themselves become the
 * selection arguments; with no ids the arguments are null, so every visible contact is selected.
 */
package app.contacts;

import android.provider.ContactsContract.Contacts;

import collections.ArrayLists;
import collections.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class VisibleSelection {

    public static QuerySelection buildVisibleSelection(List<String> ids) {
        StringBuilder stringBuilder = new StringBuilder();

        String visibleClause = Contacts.IN_VISIBLE_GROUP + " = 1";
        List<String> clauses = ArrayLists.of(visibleClause);

        Collection selectionArgList;

        if (ids != null && !ids.isEmpty()) {
            stringBuilder.append(Contacts._ID).append(" IN (");
            String joinedString = CollectionUtils.join(ids, ",", new InListFormatter());
            stringBuilder.append(joinedString).append(")");

            clauses.add(stringBuilder.toString());

            selectionArgList = ids;
        } else {
            selectionArgList = Collections.emptyList();
        }

        String selection = CollectionUtils.join(clauses, " AND ", null);

        // Null rather than an empty array when there is nothing to bind.
        String[] selectionArgs = selectionArgList.isEmpty() ? null : (String[]) selectionArgList.toArray(new String[0]);

        return new QuerySelection(selection, selectionArgs);
    }
}
