/*
 * Holds the Long id shared by the apphost entities; it stays null until set.
 */
package com.obroro.apphost.commons.entity;

/**
 * Parent of the apphost entities: the numeric id they share.
 */
public abstract class ABaseEntity {

  protected Long id;

  public Long getId() {
    return id;
  }

  public void setId( Long id ) {
    this.id = id;
  }
}
