// Stand-in for the LitePal ORM (org.litepal, not served): entry of queries, on Android SQLite.
package org.litepal;

public class LitePal {

    /** conditions[0] is the where clause with "?" placeholders, the rest its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
