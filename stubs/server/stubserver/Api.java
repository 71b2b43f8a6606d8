package stubserver;

import java.io.IOException;

/**
 * Who a request is from. The app proves it three ways: Basic credentials (the Spring tasks and Ion's
 * BaseLoginParam), the form's username/password (BaseLoginParam) and the Cookie JSESSIONID of a session that
 * user_account_uri handed out.
 */
final class Api {

    private Api() {
    }

    /** The user, or null. Wrong Basic credentials (e.g. "null:null" when logged out) count as nobody. */
    static State.User user(Req r, State st) {
        String[] basic = r.basic();
        if (basic != null) {
            return check(st, basic[0], basic[1]);
        }
        if (!r.p("username").isEmpty() && !r.p("password").isEmpty()) {
            return check(st, r.p("username"), r.p("password"));
        }
        State.Session s = st.session(r.cookie("JSESSIONID"));
        return s == null || s.userId == null ? null : st.users.get(s.userId);
    }

    private static State.User check(State st, String login, String password) {
        State.User u = st.userByLogin(login);
        return u != null && u.password.equals(password) ? u : null;
    }

    /** The user; without one, answers 401 with {result:false, message} and returns null. */
    static State.User need(Req r, State st) throws IOException {
        State.User u = user(r, st);
        if (u == null) {
            r.json(401, Req.msg(false, "请先登录"));
        }
        return u;
    }
}
