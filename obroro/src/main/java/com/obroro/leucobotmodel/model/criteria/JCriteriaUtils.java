/*
 * Static helpers build SQL filter fragments that start with " AND ", for appending after a WHERE
 * TRUE, or they return "" when the value means no filter. Strings are escaped and single-quoted,
 * while numbers and enum values are inlined as text. The Integer and IEnumValue IN overloads
 * convert their input and delegate to the Long one, and Builder gathers Long-keyed criteria.
 */
package com.obroro.leucobotmodel.model.criteria;

import com.obroro.apphost.commons.entity.enums.IEnumValue;
import com.obroro.leucobotmodel.model.util.JMapBuilder;

import java.util.Arrays;
import java.util.Map;

public class JCriteriaUtils {

    /**
     * Values {1, 2, 3} give " AND col in  ( 1, 2, 3) ", with commas only between items; null or
     * empty input gives "".
     */
    public static String applyCriteriaIn(String columnName, Long[] values) {
        String str = "";
        if (values != null && values.length > 0) {

            str += " AND " + columnName + " in  ( ";

            for (int i = 0; i < values.length; i++) {
                str += values[i];
                if (i < values.length - 1) {
                    str += ", ";
                }
            }
            str += ") ";
        }
        return str;
    }

    /**
     * Widens each Integer to Long and delegates; a null element throws NullPointerException.
     */
    public static String applyCriteriaIn(String columnName, Integer[] intValues) {
        String str = "";
        if (intValues != null && intValues.length > 0) {
            Long[] values = new Long[intValues.length];
            for (int i = 0; i < intValues.length; i++) {
                values[i] = intValues[i].longValue();
            }
            str = applyCriteriaIn(columnName, values);
        }
        return str;
    }

    /**
     * Trims, escapes and quotes each item, so {" a", "b'c"} gives " AND col in  ( 'a', 'b''c') ";
     * a null item throws NullPointerException.
     */
    public static String applyCriteriaIn(String columnName, String[] values) {
        String str = "";
        if (values != null && values.length > 0) {

            str += " AND " + columnName + " in  ( ";

            for (int i = 0; i < values.length; i++) {
                str += "'" + escape(values[i].trim()) + "'";
                if (i < values.length - 1) {
                    str += ", ";
                }
            }
            str += ") ";
        }
        return str;
    }

    /**
     * Goes through getValue, then the Integer and Long overloads in turn.
     */
    public static String applyCriteriaIn(String columnName, IEnumValue[] values) {
        String str = "";
        if (values != null && values.length > 0) {
            Integer[] intValues = new Integer[values.length];
            for (int i = 0; i < values.length; i++) {
                intValues[i] = values[i].getValue();
            }
            str = applyCriteriaIn(columnName, intValues);
        }
        return str;
    }

    /**
     * No % wildcards are added, so a partial match needs them inside value; an empty value adds
     * nothing.
     */
    public static String applyCriteriaILike(String columnName, String value) {
        String str = "";
        if (value != null && !value.isEmpty()) {
            str += " AND " + columnName + " ILIKE '" + escape(value) + "'";
        }
        return str;
    }

    /**
     * Null, an empty String and zero of exactly Long, Integer or Double add nothing. Other values
     * print via toString, so (col, 5L) gives " AND col=5", and a Short 0 still gives " AND col=0"
     * because the class check is exact.
     */
    public static String applyCriteriaEquals(String columnName, Object value) {
        String str = "";
        if (value == null) {
            str += "";
        } else if (value.getClass().equals(Long.class) && (Long) value == 0) {
            str += "";
        } else if (value.getClass().equals(Integer.class) && (Integer) value == 0) {
            str += "";
        } else if (value.getClass().equals(Double.class) && (Double) value == 0) {
            str += "";
        } else if (value.getClass().equals(String.class)) {
            str += ((String) value).isEmpty() ? "" : " AND " + columnName + "='" + escape((String) value) + "'";
        } else {
            str += " AND " + columnName + "=" + value;
        }
        return str;
    }
    
    private static String applyCriteriaEquals(String columnName, Double value) {
        String str = "";
        if (value == 0) {
            str += "";
        } else {
            str += " AND " + columnName + "=" + value;
        }
        return str;
    }

    /**
     * Unlike applyCriteriaEquals, zero is kept: (col, 0L) gives " AND col<>0". Only null and an
     * empty String add nothing.
     */
    public static String applyCriteriaNotEquals(String columnName, Object value) {
        String str = "";
        if (value != null) {
            if (value.getClass().equals(String.class)) {
                str += ((String) value).isEmpty() ? "" : " AND " + columnName + "<>'" + escape((String) value) + "'";
            } else {
                str += " AND " + columnName + "<>" + value;
            }
        }
        return str;
    }

    public static String applyCriteriaEquals(String columnName, IEnumValue value) {
        if (value == null) {
            return "";
        }
        return " AND " + columnName + " = " + value.getValue();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Null adds nothing but zero is kept, so (col, 0L) gives " AND col >= 0"; LT and LE follow the
     * same rule.
     */
    public static String applyCriteriaGE(String columnName, Long value) {
        if (value == null) {
            return "";
        }
        return " AND " + columnName + " >= " + value;
    }
    
    public static String applyCriteriaLT(String columnName, Long value) {
        if (value == null) {
            return "";
        }
        return " AND " + columnName + " < " + value;
    }
    
    public static String applyCriteriaLE(String columnName, Long value) {
        if (value == null) {
            return "";
        }
        return " AND " + columnName + " <= " + value;
    }

    // Doubles single quotes so the value stays inside its SQL literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static class Builder {

        private final JMapBuilder<Long, Object> mapBuilder = new JMapBuilder<>();

        private Builder() {
        }

        public Builder put(Long key, Object value) {
            mapBuilder.put(key, value);
            return this;
        }

        /**
         * Calls mapBuilder.unmodifiable() before build() on each call; the Builder keeps its
         * mapBuilder afterward.
         */
        public Map<Long, Object> build() {
            mapBuilder.unmodifiable();
            return mapBuilder.build();
        }

    }

    /**
     * Returns a copy one slot longer with element last and leaves arr unchanged, so ([a, b], c)
     * gives [a, b, c]; a null arr throws NullPointerException.
     */
    public static <T> T[] append(T[] arr, T element) {
        final int N = arr.length;
        arr = Arrays.copyOf(arr, N + 1);
        arr[N] = element;
        return arr;
    }
}
