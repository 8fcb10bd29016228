/*
 * A muted author entry, compared by sameAuthor and made global or section-scoped through
 * sectionId.
 */
package flipboard.model;

public class UserState$MutedAuthor {

    public String authorID;
    public String authorUsername;
    public String authorDisplayName;
    public String serviceName;
    /**
     * Null mutes the author everywhere; otherwise only in that section.
     */
    public String sectionId;

    /**
     * Same service and the same id or user name.
     */
    boolean sameAuthor(UserState$MutedAuthor other) {
        // A null serviceName here matches any service, but a set one rejects an other that has
        // none, so a.sameAuthor(b) and b.sameAuthor(a) can differ.
        if (serviceName != null && !serviceName.equals(other.serviceName)) {
            return false;
        }
        return (authorID != null && authorID.equals(other.authorID))
                || (authorUsername != null && authorUsername.equals(other.authorUsername));
    }
}
