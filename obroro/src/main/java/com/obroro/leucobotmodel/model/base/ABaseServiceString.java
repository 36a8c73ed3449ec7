/*
 * Fixes the id type of ABaseService to String and requires a String-keyed DAO.
 */
package com.obroro.leucobotmodel.model.base;

/**
 * Base service of the entities whose id is a String.
 */
public abstract class ABaseServiceString<T> extends ABaseService<T, String> {

    public ABaseServiceString(IBaseDAOString dao) {
        super(dao);
    }
}
