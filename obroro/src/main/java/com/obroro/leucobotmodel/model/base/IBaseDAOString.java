package com.obroro.leucobotmodel.model.base;

/**
 * Data access of one table whose id is a String.
 */
public interface IBaseDAOString<T> extends IBaseDAO<T, String> {
}
