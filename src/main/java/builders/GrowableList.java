package builders;

import java.util.ArrayList;

// A list of strings that is filled as rows are read.
public class GrowableList extends ArrayList<String> {
}
