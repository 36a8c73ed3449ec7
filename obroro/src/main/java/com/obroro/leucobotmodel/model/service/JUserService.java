/*
 * User service that hashes passwords with MD5 before they reach the DAO, checks credentials and
 * validates form fields. create always hashes the password, while update hashes it only when one
 * is given. login hashes the supplied password the same way, so it can match the stored digest.
 * validate returns a map from field name to message, which is empty when every field passes; it
 * queries users for login uniqueness and sections for existence.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotmodel.model.JConnectionManager;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;
import com.obroro.leucobotmodel.model.dao.JUserDAO;
import com.obroro.leucobotmodel.model.service.base.IBaseUserService;
import com.obroro.leucobotmodel.model.util.JDigestUtils;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JUserService extends ABaseServiceLong<JUser> implements IBaseUserService {

    public JUserService(IBaseDAOLong dao) {
        super(dao);
    }

    @Override
    public void create(JUser entity) throws Exception {
        // The entity passed in is changed, so after create its password holds the digest, not the
        // plain text.
        entity.setPassword(JDigestUtils.md5Hash(entity.getPassword()));
        super.create(entity);
    }

    @Override
    public void update(JUser entity) throws Exception {
        // Only a non-null password is hashed; a null is passed to the base update unchanged.
        if (entity.getPassword() != null) {
            entity.setPassword(JDigestUtils.md5Hash(entity.getPassword()));
        }
        super.update(entity);
    }

    @Override
    public JUser login(String login, String password) throws Exception {

        Connection conn = JConnectionManager.getInstance().getConnection();
        JUser userFound = null;
        try {

            // The login and the hashed password together form the query, so an unknown login and a
            // wrong password both end with a null result.
            Map<Long, Object> criteria = new HashMap<>();
            criteria.put(AUserCriteria.LOGIN_EQ, login);
            criteria.put(AUserCriteria.PASSWORD_EQ, JDigestUtils.md5Hash(password));

            // The cast reaches the connection-taking readByCriteria, so the query runs inside this
            // method's transaction; the inherited dao must be a JUserDAO.
            List<JUser> userList = ((JUserDAO) dao).readByCriteria(conn, criteria, null, null);

            // When several rows match, the first is returned; an empty list leaves userFound null.
            if (userList.size() > 0) {
                userFound = userList.get(0);
            }
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }

        return userFound;
    }

    @Override
    public Map<String, String> validate(Map<String, Object> fields) throws Exception {

        Map<String, String> errors = new HashMap<>();

        // Each field is cast to its expected type, so a value of another type throws
        // ClassCastException instead of adding an error entry.
        String name = (String) fields.get("name");
        if (name == null || name.isEmpty()) {
            errors.put("name", "Campo obrigatório!");
        } else {
            int length = name.length();
            if (length > 255) {
                errors.put("name", "Tamanho inválido!");
            }
        }

        String login = (String) fields.get("login");
        if (login == null || login.isEmpty()) {
            errors.put("login", "Campo obrigatório!");
        } else {
            int length = login.length();
            if (length > 255) {
                errors.put("login", "Tamanho inválido!");
            } else {

                // The login must not be used by any other user
                Map<Long, Object> criteria = new HashMap<>();
                criteria.put(AUserCriteria.LOGIN_EQ, login);
                // An id above zero marks an edit, so the user's own row is excluded from the clash
                // check; for a new user, any row with this login counts as in use.
                Long id = (Long) fields.get("id");

                if (id != null && id > 0) {
                    criteria.put(AUserCriteria.ID_NE, id);
                }

                // The inherited readByCriteria runs the query in a connection of its own.
                if (this.readByCriteria(criteria, null, null).size() > 0) {
                    errors.put("login", "Já se encontra em uso!");
                }
            }
        }

        String password = (String) fields.get("password");
        // A missing password is not an error, which suits an update that keeps the old one; an
        // empty string is an error.
        if (password != null) {
            if (password.isEmpty()) {
                errors.put("password", "Campo obrigatório!");
            } else {

                int length = password.length();
                if (length > 255) {
                    errors.put("password", "Tamanho inválido!");
                } else {

                    String confirmation = (String) fields.get("confirmPassword");

                    // A null confirmation is reported as a mismatch, because equals returns false
                    // for null.
                    if (!password.equals(confirmation)) {
                        errors.put("password", "Senha não confere!");
                    }
                }
            }
        }

        Long sectionId = (Long) fields.get("section");
        // Example: an absent section or section 0 gives "Setor inválido!" with no lookup, while
        // section 7 with no stored row gives "Setor inexistente!".
        if (sectionId == null || sectionId <= 0) {
            errors.put("section", "Setor inválido!");
        } else {
            JSection section = JServiceLocator.getSectionService().readById(sectionId);

            if (section == null) {
                errors.put("section", "Setor inexistente!");
            }
        }

        return errors;
    }
}
