/*
 * Plain holder with public fields and no logic.
 */
package flipboard.model;

public class FirstRunSection {

    public String remoteid;
    public String title;
    public String feedType;
    public boolean preselected;
}
