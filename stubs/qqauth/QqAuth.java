// Stands in for the QQ Connect SDK's app authorization (QQAuth), which no registry serves: the session of
// the app's QQ login.
package qqauth;

public class QqAuth {
    private final QqSession session;

    public QqAuth(QqSession session) {
        this.session = session;
    }

    public QqSession getSession() {
        return session;
    }
}
