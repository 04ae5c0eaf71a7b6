/*
 * Holds an int value and its display label in two public, mutable fields.
 */
package wait.what.volumebooster;

public class LabeledValue {
    public int value;
    public String label;

    public LabeledValue(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
