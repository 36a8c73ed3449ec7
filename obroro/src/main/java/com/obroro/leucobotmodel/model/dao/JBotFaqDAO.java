/*
 * Stores FAQ entries in the faq table, each holding a place, description and message in
 * Portuguese, English and Spanish, plus a list of options kept as JSON text. The shared Gson
 * instance turns the options list into JSON on create and update and back into JOptions objects in
 * extract. Every read uses extract to map one row to one entity. readByCriteria can narrow the
 * rows to one place name matched in any of the three languages.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.leucobotcommons.commons.entity.JBotFaq;
import com.obroro.leucobotcommons.commons.entity.JOptions;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ABotFaqCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JBotFaqDAO implements IBaseDAOLong<JBotFaq> {

    /**
     * Shared by create, update and extract, so the JSON written and the JSON read go through the
     * same Gson settings.
     */
    private final Gson gson = new Gson();

    private static final String TABLE_NAME = "faq";
    private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;

    public JBotFaqDAO()
    {
    }

    @Override
    public void create(Connection connection, JBotFaq entity) throws Exception {
        // The insert reports the new id through RETURNING id, so it runs with executeQuery and the
        // id is copied into the entity when a row comes back.
        String query = "INSERT INTO faq ("
                    +   "place_portuguese, "
                    +   "place_english, "
                    +   "place_spanish, "
                    +   "description_portuguese, "
                    +   "description_english, "
                    +   "description_spanish, "
                    +   "message_portuguese, "
                    +   "message_english, "
                    +   "message_spanish, "
                    +   "options) "
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?) "
                    + "RETURNING id";

        PreparedStatement preparedStatement = connection.prepareStatement(query);

        int index = 0;
        preparedStatement.setString(++index, entity.getPlacePortuguese());
        preparedStatement.setString(++index, entity.getPlaceEnglish());
        preparedStatement.setString(++index, entity.getPlaceSpanish());
        preparedStatement.setString(++index, entity.getDescriptionPortuguese());
        preparedStatement.setString(++index, entity.getDescriptionEnglish());
        preparedStatement.setString(++index, entity.getDescriptionSpanish());
        preparedStatement.setString(++index, entity.getMessagePortuguese());
        preparedStatement.setString(++index, entity.getMessageEnglish());
        preparedStatement.setString(++index, entity.getMessageSpanish());
        // The options list is serialized to a JSON string for the options column.
        preparedStatement.setString(++index, gson.toJson(entity.getOptions()));

        ResultSet resultSet = preparedStatement.executeQuery();
        if (resultSet.next()) {
            entity.setId(resultSet.getLong("id"));
        }
        resultSet.close();
        preparedStatement.close();
    }

    /**
     * Returns every matching row, or all rows when the criteria are null or lack a place name;
     * limit and offset may be null to skip paging.
     */
    @Override
    public List<JBotFaq> readByCriteria(Connection connection, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        String query = BASE_SELECT_QUERY;
        query += applyCriteria(criteria);
        if (limit != null) {
            query += " LIMIT " + limit;
        }
        if (offset != null) {
            query += " OFFSET " + offset;
        }

        // try-with-resources closes the statement even when the query or extract throws.
        try (Statement statement = connection.createStatement()) {
            ResultSet resultSet = statement.executeQuery(query);
            List<JBotFaq> entityList = new ArrayList<>();
            while (resultSet.next()) {
                entityList.add(extract(resultSet));
            }
            resultSet.close();
            statement.close();
            return entityList;
        }
    }

    /**
     * Returns the entity of the last matching row, or null when no row has that id.
     */
    @Override
    public JBotFaq readById(Connection connection, Long id) throws Exception {
        String query = BASE_SELECT_QUERY + " WHERE id = " + id;
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        ResultSet resultSet = preparedStatement.executeQuery();
        JBotFaq entity = null;
        while (resultSet.next()) {
            entity = extract(resultSet);
        }
        resultSet.close();
        preparedStatement.close();
        return entity;
    }

    @Override
    public void update(Connection connection, JBotFaq entity) throws Exception {
        // Every column is rewritten from the entity, not only the ones that changed.
        String query = "UPDATE faq SET "
                    + "place_portuguese = ?, "
                    + "place_english = ?, "
                    + "place_spanish = ?, "
                    + "description_portuguese = ?, "
                    + "description_english = ?, "
                    + "description_spanish = ?, "
                    + "message_portuguese = ?, "
                    + "message_english = ?, "
                    + "message_spanish = ?, "
                    + "options = ? "
                    +"WHERE id = ?";

        PreparedStatement preparedStatement = connection.prepareStatement(query);

        int index = 0;
        preparedStatement.setString(++index, entity.getPlacePortuguese());
        preparedStatement.setString(++index, entity.getPlaceEnglish());
        preparedStatement.setString(++index, entity.getPlaceSpanish());
        preparedStatement.setString(++index, entity.getDescriptionPortuguese());
        preparedStatement.setString(++index, entity.getDescriptionEnglish());
        preparedStatement.setString(++index, entity.getDescriptionSpanish());
        preparedStatement.setString(++index, entity.getMessagePortuguese());
        preparedStatement.setString(++index, entity.getMessageEnglish());
        preparedStatement.setString(++index, entity.getMessageSpanish());
        preparedStatement.setString(++index, gson.toJson(entity.getOptions()));
        // The id is the eleventh parameter, after the ten SET values.
        preparedStatement.setLong(++index, entity.getId());
        preparedStatement.execute();
        preparedStatement.close();
    }

    /**
     * Deletes the row with that id; an id with no row deletes nothing.
     */
    @Override
    public void delete(Connection connection, Long id) throws Exception {
        String query = "DELETE FROM faq WHERE id = " + id;
        PreparedStatement preparedStatement = connection.prepareCall(query);
        preparedStatement.execute();
        preparedStatement.close();
    }

    // Doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Applies only PLACE_NAME_EQ and starts its text with WHERE itself, since readByCriteria
     * appends it straight after the base select. The name is escaped once and compared against all
     * three place columns joined by OR, so Pool gives WHERE place_english = 'Pool' OR
     * place_portuguese = 'Pool' OR place_spanish = 'Pool'. The value must be a String, or the cast
     * throws ClassCastException.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if ( criteria != null ) {
            if ( criteria.containsKey(ABotFaqCriteria.PLACE_NAME_EQ) ) {
                sql += " WHERE";
                String placeName = escapeLiteral((String) criteria.get(ABotFaqCriteria.PLACE_NAME_EQ));
                sql += " place_english = '" + placeName + "'"
                    + " OR place_portuguese = '" + placeName + "'"
                                + " OR place_spanish = '" + placeName + "'";
            }
        }
        return sql;
    }

    /**
     * Maps the current row to a new entity; the caller must already have moved the cursor onto
     * that row.
     */
    @Override
    public JBotFaq extract(ResultSet resultSet) throws Exception {
        JBotFaq entity = new JBotFaq();
        entity.setId(resultSet.getLong("id"));
        entity.setPlaceEnglish(resultSet.getString("place_english"));
        entity.setPlaceSpanish(resultSet.getString("place_spanish"));
        entity.setPlacePortuguese(resultSet.getString("place_portuguese"));
        entity.setMessageEnglish(resultSet.getString("message_english"));
        entity.setMessageSpanish(resultSet.getString("message_spanish"));
        entity.setMessagePortuguese(resultSet.getString("message_portuguese"));
        entity.setDescriptionEnglish(resultSet.getString("description_english"));
        entity.setDescriptionSpanish(resultSet.getString("description_spanish"));
        entity.setDescriptionPortuguese(resultSet.getString("description_portuguese"));

        // A NULL options column leaves the entity's options as they were on construction.
        String options = resultSet.getString("options");
        if (options != null) {
            // The anonymous TypeToken subclass keeps the full List<JOptions> type that erasure
            // would drop, so Gson builds JOptions elements rather than generic maps.
            entity.setOptions(gson.fromJson(options, new TypeToken<List<JOptions>>(){}.getType()));
        }
        return entity;
    }
}
