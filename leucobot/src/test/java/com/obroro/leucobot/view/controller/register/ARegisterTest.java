/*
 * Base for the register controller tests. It logs the admin in before each test, sends requests
 * with the session held in as, and after each test deletes the rows whose key column starts with
 * "register-". The static sql helper runs parameterised statements on its own connection and
 * commits them. keep and putBack save and restore settings rows around tests that change them.
 * post asserts that a handler reported success through a flag, and model checks that the view lies
 * under /home/registers/.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotmodel.model.JConnectionManager;

import java.sql.*;
import java.util.List;
import java.util.function.Predicate;

import org.junit.*;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.*;

/** Helpers of the register tests; their rows are named "register-..." and deleted after each test. */
abstract class ARegisterTest extends AWebTest {

    final String tag = "register-" + System.nanoTime();
    MockHttpSession as; // the session requests go with: the admin's unless a test logs in another user

    @Before
    public void logInAdmin() throws Exception {
        as = loginAdmin();
    }

    @After
    public void deleteTestRows() throws Exception {
        // Each entry is "table column", and replacing the space builds, for example, "DELETE FROM
        // item WHERE lower(name_portuguese) LIKE 'register-%'". Rows that point at another table
        // go first: requests before bot users before authorizations, items before categories,
        // users before sections. lower() also catches the upper-cased emails the authorization
        // test stores.
        for (String t : ("bot_users_request id,bot_user id,_authorization email,item name_portuguese,category name_portuguese,"
                + "maintenance_itens name_portuguese,_user login,section name").split(",")) {
            sql("DELETE FROM " + t.replace(" ", " WHERE lower(") + ") LIKE 'register-%'");
        }
    }

    /** Runs SQL with parameters; gives the first column of the first row, if any (e.g. RETURNING id). */
    static Object sql(String sql, Object... args) throws Exception {
        try (Connection c = JConnectionManager.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            // execute returns true only when a result set came back, so an insert without
            // RETURNING gives null.
            ResultSet rs = ps.execute() ? ps.getResultSet() : null;
            Object first = rs != null && rs.next() ? rs.getObject(1) : null;
            // Commits before returning, so the change reaches the connections the controllers use.
            c.commit();
            return first;
        }
    }

    /** Settings rows (names as an SQL list) as JSON, and putting them back as they were. */
    static Object keep(String names) throws Exception {
        // names is pasted into the SQL as a list, e.g. "'A', 'B'", and the matching rows come back
        // as one JSON text.
        return sql("SELECT json_agg(p)::text FROM property p WHERE name IN (" + names + ")");
    }

    static void putBack(String names, Object kept) throws Exception {
        sql("DELETE FROM property WHERE name IN (" + names + ")");
        // Rebuilds the rows from the saved JSON using the property table's own column layout.
        sql("INSERT INTO property SELECT * FROM json_populate_recordset(null::property, ?::json)", kept);
    }

    MvcResult send(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request.session(as)).andReturn();
    }

    MvcResult get(String path, String... params) throws Exception {
        return send(MockMvcRequestBuilders.get(CONTEXT + path), params);
    }

    /** POSTs name/value pairs and checks that the handler raised the flag (query flag or flash attribute). */
    MvcResult post(String flag, String path, String... params) throws Exception {
        MvcResult r = send(MockMvcRequestBuilders.post(CONTEXT + path), params);
        String url = r.getResponse().getRedirectedUrl();
        // The flag counts either as a true flash attribute or as flag=true in the redirect URL.
        // Because && binds tighter than ||, a null URL only matters when the flash check fails.
        assertTrue(flag, Boolean.TRUE.equals(r.getFlashMap().get(flag)) || url != null && url.contains(flag + "=true"));
        return r;
    }

    /** GETs a page, checks its view and gives one model attribute. */
    @SuppressWarnings("unchecked")
    <T> T model(String path, String view, String attribute, String... params) throws Exception {
        MvcResult r = get(path, params);
        assertEquals("/home/registers/" + view, r.getModelAndView().getViewName());
        return (T) r.getModelAndView().getModel().get(attribute);
    }

    static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }
}
