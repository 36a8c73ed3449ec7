/*
 * Keeps maintenance items in the maintenance_itens table, each one a name in Portuguese, English
 * and Spanish. Writes bind the three names through prepared statements, with explicit VARCHAR
 * NULLs for missing names. Reads map each row to an entity through extract. No criteria are
 * applied, so readByCriteria returns all items, sorted and optionally paged.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JMaintenanceItens;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JBotMaintenanceDAO implements IBaseDAOLong<JMaintenanceItens>
{
	private static final String TABLE_NAME = "maintenance_itens";
    private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;
    private static final String BASE_SELECT_COUNT_QUERY = "SELECT COUNT(*) AS bot_message_amount FROM " + TABLE_NAME;

    public JBotMaintenanceDAO()
    {
    }

    @Override
    public void create(Connection connection, JMaintenanceItens entity) throws Exception {
        // RETURNING id gives the generated key back as a result set, hence executeQuery and the
        // read of id below.
        String query = "INSERT INTO maintenance_itens ("
        			+   "name_portuguese, "
                    +   "name_english, "
                    +   "name_spanish) "
                    + "VALUES(?, ?, ?) "
                    + "RETURNING id";

        int index = 0;
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        // A missing name is bound with setNull and the VARCHAR type, so the column gets NULL.
        if (entity.getNamePortuguese() != null) {
            preparedStatement.setString(++index, entity.getNamePortuguese());
        } else {
            preparedStatement.setNull(++index, Types.VARCHAR);
        }
        if (entity.getNameEnglish()!= null) {
            preparedStatement.setString(++index, entity.getNameEnglish());
        } else {
            preparedStatement.setNull(++index, Types.VARCHAR);
        }
        if (entity.getNameSpanish() != null) {
            preparedStatement.setString(++index, entity.getNameSpanish());
        } else {
            preparedStatement.setNull(++index, Types.VARCHAR);
        }

        ResultSet resultSet = preparedStatement.executeQuery();
        if (resultSet.next()) {
            entity.setId(resultSet.getLong("id"));
        }
        resultSet.close();
        preparedStatement.close();
    }

    @Override
    public List<JMaintenanceItens> readByCriteria(Connection connection, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        // WHERE TRUE leaves room for AND clauses from applyCriteria, which here adds nothing.
        String query = BASE_SELECT_QUERY + " WHERE TRUE ";
        query += applyCriteria(criteria);
        // Sorting by the Portuguese name gives LIMIT and OFFSET a defined order to page through.
        query += " ORDER BY name_portuguese ASC";
        if (limit != null) {
            query += " LIMIT " + limit;
        }
        if (offset != null) {
            query += " OFFSET " + offset;
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        List<JMaintenanceItens> entityList = new ArrayList<>();
        while (resultSet.next()) {
            entityList.add(extract(resultSet));
        }
        resultSet.close();
        statement.close();
        return entityList;
    }

    /**
     * Returns the entity of the last matching row, or null when no row has that id.
     */
    @Override
    public JMaintenanceItens readById(Connection connection, Long id) throws Exception {
        String query = BASE_SELECT_QUERY + " WHERE id = " + id;
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        ResultSet resultSet = preparedStatement.executeQuery();
        JMaintenanceItens entity = null;
        while (resultSet.next()) {
            entity = extract(resultSet);
        }
        resultSet.close();
        preparedStatement.close();
        return entity;
    }

    @Override
    public void update(Connection connection, JMaintenanceItens entity) throws Exception {
    	
        // All three names are rewritten, and a null name sets its column to NULL.
        String query = "UPDATE maintenance_itens SET "
                    + "name_portuguese = ?, "
                    + "name_english = ?, "
                    + "name_spanish = ? "                  
                    +"WHERE id = ?";
        int index = 0;
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        if (entity.getNamePortuguese() != null) {
            preparedStatement.setString(++index, entity.getNamePortuguese());
        } else {
            preparedStatement.setNull(++index, Types.VARCHAR);
        }
        if (entity.getNameEnglish()!= null) {
            preparedStatement.setString(++index, entity.getNameEnglish());
        } else {
            preparedStatement.setNull(++index, Types.VARCHAR);
        }
        if (entity.getNameSpanish() != null) {
            preparedStatement.setString(++index, entity.getNameSpanish());
        } else {
            preparedStatement.setNull(++index, Types.VARCHAR);
        }
        // The id fills the fourth placeholder, the one in the WHERE clause.
        preparedStatement.setLong(++index, entity.getId());
        preparedStatement.execute();
        preparedStatement.close();
    }

    @Override
    public void delete(Connection connection, Long id) throws Exception {
        String query = "DELETE FROM maintenance_itens WHERE id = " + id;
        PreparedStatement preparedStatement = connection.prepareCall(query);
        preparedStatement.execute();
        preparedStatement.close();
    }

    /**
     * Ignores the map, so criteria passed to readByCriteria have no effect on the rows returned.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        return "";
    }

    /**
     * Maps the current row to a new entity; the caller must already have advanced the cursor onto
     * it.
     */
    @Override
    public JMaintenanceItens extract(ResultSet resultSet) throws Exception {
    	JMaintenanceItens entity = new JMaintenanceItens();
        entity.setId(resultSet.getLong("id"));
        entity.setNameEnglish(resultSet.getString("name_english"));
        entity.setNameSpanish(resultSet.getString("name_spanish"));
        entity.setNamePortuguese(resultSet.getString("name_portuguese"));
    
        return entity;
    }
}
