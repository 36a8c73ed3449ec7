/*
 * Pairs a property name with a string value. The factories all go through of, which passes the
 * value to JStringUtils.isBlankThen with the name's default value as the fallback.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.EPropertyName;
import com.obroro.apphost.commons.util.JStringUtils;

public class JProperty extends ABaseEntity {

   private EPropertyName name;
   private String value;


   public static JProperty of( EPropertyName property, String value ) {
      JProperty s = new JProperty();
      s.setName( property );
      // property is dereferenced here, so a null name throws NullPointerException.
      s.setValue( JStringUtils.isBlankThen( value, property.getDefaultValue() ) );
      return s;
   }


   public static JProperty withEmptyValue( EPropertyName property ) {
      // The empty string still goes through the same isBlankThen fallback as any other value.
      return of( property, "" );
   }


   public static JProperty withDefaultValue( EPropertyName property ) {
      return of( property, property.getDefaultValue() );
   }


   public void setName( EPropertyName name ) {
      this.name = name;
   }


   public void setValue( String value ) {
      this.value = value;
   }


   public EPropertyName getName() {
      return name;
   }


   public String getValue() {
      return value;
   }


   @Override
   public String toString() {
      return "JSetting{" + "property=" + name + ", value=" + value + '}';
   }
}
