package com.obroro.leucobotmodel.model.base;

/**
 * Data access of one table whose id is a Long.
 */
public interface IBaseDAOLong<T> extends IBaseDAO<T, Long> {
}
