/*
 * Holds two case flags and applies them when normalising names, keys and attribute collections.
 * Field b governs a() and b(), and field a governs c(). The shared instance c has both flags off,
 * and d has both on.
 */
package org.jsoup.parser;

// Each flag keeps the original case; when unset, values are trimmed and lower-cased.
public class f_2 {
    public static final f_2 c = new f_2(false, false);
    public static final f_2 d = new f_2(true, true);
    public final boolean a;
    public final boolean b;

    public f_2(boolean keepCase, boolean keepCaseAndAttributes) {
        this.a = keepCase;
        this.b = keepCaseAndAttributes;
    }

    public String a(String name) {
        String trimmed = name.trim();
        if (!this.b) {
            return hr.b_2.a(trimmed);
        }
        return trimmed;
    }

    /**
     * When b is off and the collection is non-null, Q() is called on it in place and the same
     * object is returned; null passes straight through.
     */
    public ir.b_2 b(ir.b_2 attributes) {
        if (!(attributes == null || this.b)) {
            attributes.Q();
        }
        return attributes;
    }

    public String c(String key) {
        String trimmed = key.trim();
        if (!this.a) {
            return hr.b_2.a(trimmed);
        }
        return trimmed;
    }

    public boolean d() {
        return this.b;
    }

    public boolean e() {
        return this.a;
    }
}
