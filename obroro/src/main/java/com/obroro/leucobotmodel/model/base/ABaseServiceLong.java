/*
 * Fixes the id type of ABaseService to Long and requires a Long-keyed DAO.
 */
package com.obroro.leucobotmodel.model.base;

/**
 * Base service of the entities whose id is a Long.
 */
public abstract class ABaseServiceLong<T> extends ABaseService<T, Long> {

    public ABaseServiceLong(IBaseDAOLong dao) {
        super(dao);
    }
}
