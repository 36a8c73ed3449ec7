/*
 * Carries a hosted guest's email and check-in and check-out dates, all as plain Strings, so no
 * date format is checked. The no-argument constructor leaves every field null until the setters
 * fill them.
 */
package com.obroro.apphost.commons.entity;

/**
 * A guest staying in a room, as the guest center reports it.
 */
public class JHosting extends ABaseEntity {

  private String email;
  private String checkinDate;
  private String checkoutDate;

  public JHosting() {
  }

  public String getEmail() {
    return email;
  }

  public void setEmail( String email ) {
    this.email = email;
  }

  public String getCheckinDate() {
    return checkinDate;
  }

  public void setCheckinDate( String checkinDate ) {
    this.checkinDate = checkinDate;
  }

  public String getCheckoutDate() {
    return checkoutDate;
  }

  public void setCheckoutDate( String checkoutDate ) {
    this.checkoutDate = checkoutDate;
  }
}
