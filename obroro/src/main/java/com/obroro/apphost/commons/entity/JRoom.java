/*
 * Holds one room: its number, previous number, housekeeping status, floor, beds, note, phone
 * extensions and hosting records. Both lists start empty, so hasExtensions and getExtensionsNumber
 * work on a new instance. The setters store lists by reference. getExtensionsNumber gives a
 * display string of extension numbers and is kept out of JSON.
 */
package com.obroro.apphost.commons.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JRoom extends ABaseEntity {

  private String number;
  private String numberOld;
  private String houseKeeperStatus;
  /**
   * Starts as an empty list. setExtensions(null) removes that guarantee.
   */
  private List<JExtension> extensions = new ArrayList<>();
  private String note;
  private String floor;
  private String operation;
  private String doubleBed;
  private String singleBed;
  private String additionalBed;
  private List<JHosting> guest = new ArrayList<>();

  public JRoom() {
  }


  /**
   * Sets only the inherited id and leaves every other field null.
   */
  public JRoom( Long id ) {
    this();
    this.id = id;
  }


  /**
   * Sets only the room number. id stays unset.
   */
  public JRoom( String number ) {
    this();
    this.number = number;
  }


  public String getNumber() {
    return number;
  }


  public void setNumber( String number ) {
    this.number = number;
  }


  /**
   * Returns the live list, so a caller's changes alter this room.
   */
  public List<JExtension> getExtensions() {
    return extensions;
  }


  public void setExtensions( List<JExtension> extensions ) {
    this.extensions = extensions;
  }


  public boolean hasExtensions() {
    // Throws NullPointerException if extensions was set to null.
    return !extensions.isEmpty();
  }


  public String getNumberOld() {
    return numberOld;
  }


  public void setNumberOld( String numberOld ) {
    this.numberOld = numberOld;
  }


  public String getHouseKeeperStatus() {
    return houseKeeperStatus;
  }


  public void setHouseKeeperStatus( String houseKeeperStatus ) {
    this.houseKeeperStatus = houseKeeperStatus;
  }


  public String getNote() {
    return note;
  }


  public void setNote( String note ) {
    this.note = note;
  }


  public String getFloor() {
    return floor;
  }


  public void setFloor( String floor ) {
    this.floor = floor;
  }


  public String getOperation() {
    return operation;
  }


  public void setOperation( String operation ) {
    this.operation = operation;
  }


  public void setDoubleBed( String doubleBed ) {
    this.doubleBed = doubleBed;
  }


  public String getDoubleBed() {
    return doubleBed;
  }


  public void setSingleBed( String singleBed ) {
    this.singleBed = singleBed;
  }


  public String getSingleBed() {
    return singleBed;
  }


  public String getAdditionalBed() {
    return additionalBed;
  }


  public void setAdditionalBed( String additionalBed ) {
    this.additionalBed = additionalBed;
  }


  public void setGuest( List<JHosting> guest ) {
    this.guest = guest;
  }


  public List<JHosting> getGuest() {
    return guest;
  }


  @JsonIgnore
  public String getExtensionsNumber() {
    // Maps each extension to its number and formats the result with Arrays.toString. Extensions
    // numbered 101 and 102 give "[101, 102]", and no extensions give "[]".
    return Arrays.toString( extensions.stream().map( e -> e.getExtensionNumber() ).toArray( String[]::new ) );
  }


  /**
   * Leaves out id, extensions and guests.
   */
  @Override
  public String toString() {
    return "JRoom{" + "number=" + number + ", numberOld=" + numberOld + ", houseKeeperStatus=" + houseKeeperStatus + ", note=" + note + ", floor=" + floor + ", operation=" + operation + ", doubleBed=" + doubleBed + ", singleBed=" + singleBed + ", additionalBed=" + additionalBed + '}';
  }
}
