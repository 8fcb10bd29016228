/*
 * Orders sections by ascending position. For example, positions 2 and 5 give -3, so the first
 * sorts earlier.
 */
package flipboard.service;

import java.util.Comparator;

class SectionOrderComparator implements Comparator {
    final User user;

    SectionOrderComparator(User user) {
        this.user = user;
    }

    @Override
    public int compare(Object section1, Object section2) {
        return ((Section) section1).position - ((Section) section2).position;
    }
}
