/*
 * Adds a room extension number to the shared id, held as a String, not a number.
 */
package com.obroro.apphost.commons.entity;

/**
 * A telephone extension of a room.
 */
public class JExtension extends ABaseEntity {

  private String extensionNumber;

  public String getExtensionNumber() {
    return extensionNumber;
  }

  public void setExtensionNumber( String extensionNumber ) {
    this.extensionNumber = extensionNumber;
  }
}
