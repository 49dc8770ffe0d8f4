/*
 * Couples a tree builder with settings and an error list, and offers entry points that build a
 * document or a node list from markup text. The builder is held in a, the settings in c (taken
 * from the builder at construction) and the error list in b. Instance methods pass this object to
 * the builder. Each static helper makes a fresh builder and wrapper, so calls share no state.
 */
package org.jsoup.parser;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

public class g_2 {
    public m_2 a;
    public f_2 c;
    public e_2 b;

    public g_2(m_2 treeBuilder) {
        this.a = treeBuilder;
        this.c = treeBuilder.b();
        // Error tracking stays off until m() or h() installs a list.
        this.b = e_2.noTracking();
    }

    public static g_2 c() {
        return new g_2(new b_2());
    }

    public static ir.f_2 e(String html, String baseUri) {
        m_2 treeBuilder = new b_2();
        return treeBuilder.e(new StringReader(html), baseUri, new g_2(treeBuilder));
    }

    public static ir.f_2 f(String bodyHtml, String baseUri) {
        ir.f_2 doc = ir.f_2.y2(baseUri);
        ir.h_2 body = doc.t2();
        List<ir.m_2> nodeList = g(bodyHtml, body, baseUri);
        ir.m_2[] nodes = nodeList.toArray(new ir.m_2[nodeList.size()]);
        // The nodes are copied to an array first. The loop runs backwards and stops before index
        // 0, so the first node is never passed to V(). All nodes are then appended to body in
        // their original order.
        for (int i = nodes.length - 1; i > 0; i--) {
            nodes[i].V();
        }
        for (ir.m_2 node : nodes) {
            body.u0(node);
        }
        return doc;
    }

    public static List<ir.m_2> g(String fragmentHtml, ir.h_2 context, String baseUri) {
        b_2 treeBuilder = new b_2();
        return treeBuilder.f(fragmentHtml, context, baseUri, new g_2(treeBuilder));
    }

    public static List<ir.m_2> h(String fragmentHtml, ir.h_2 context, String baseUri, e_2 errorList) {
        b_2 treeBuilder = new b_2();
        g_2 parser = new g_2(treeBuilder);
        // Replaces the default non-tracking list after construction.
        parser.b = errorList;
        return treeBuilder.f(fragmentHtml, context, baseUri, parser);
    }

    public static List<ir.m_2> l(String fragmentXml, String baseUri) {
        n_2 treeBuilder = new n_2();
        return treeBuilder.s(fragmentXml, baseUri, new g_2(treeBuilder));
    }

    public static String q(String string, boolean inAttribute) {
        return new k_2(new a_2(string), e_2.noTracking()).z(inAttribute);
    }

    public static g_2 r() {
        return new g_2(new n_2());
    }

    public e_2 a() {
        return this.b;
    }

    public m_2 b() {
        return this.a;
    }

    public boolean d() {
        // True only when the list has a positive maximum, as after m(10).
        return this.b.getMaxSize() > 0;
    }

    public List<ir.m_2> i(String fragment, ir.h_2 context, String baseUri) {
        return this.a.f(fragment, context, baseUri, this);
    }

    public ir.f_2 j(Reader inputHtml, String baseUri) {
        return this.a.e(inputHtml, baseUri, this);
    }

    public ir.f_2 k(String html, String baseUri) {
        return this.a.e(new StringReader(html), baseUri, this);
    }

    // A positive limit enables error tracking; otherwise tracking is off.
    public g_2 m(int maxErrors) {
        // For example, m(10) installs tracking(10), while m(0) and m(-1) both switch tracking off;
        // this is returned for chaining.
        this.b = maxErrors > 0 ? e_2.tracking(maxErrors) : e_2.noTracking();
        return this;
    }

    public g_2 n(m_2 treeBuilder) {
        this.a = treeBuilder;
        // Also stores this wrapper in the builder's a_5 field. Unlike the constructor, this does
        // not refresh c from the new builder.
        treeBuilder.a_5 = this;
        return this;
    }

    public f_2 o() {
        return this.c;
    }

    public g_2 p(f_2 settings) {
        this.c = settings;
        return this;
    }
}
