/*
 * Holds the title of an invitation that a section reply can carry.
 */
package flipboard.model;

/**
 * An invitation to contribute to a magazine.
 */
public class Invite {

    public String title;
}
