/*
 * Maps category rows to JCategory objects that carry three language names and the cart type they
 * reference. create inserts a row and writes the id the database generates back into the entity,
 * while update and delete find their row by id. readById and readByCriteria both run
 * BASE_SELECT_QUERY and turn each row into an entity through extract. readByCriteria adds the
 * conditions built by applyCriteria after WHERE TRUE, then the ordering and paging. The caller
 * supplies the connection, and no method here commits or closes it.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ACategoryCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data access for categories. Each category row is read together with the cart type it references.
 */
public class JCategoryDAO
  implements
  IBaseDAOLong<JCategory>
{

    /**
     * The inner join drops categories that have no matching cart type. Only three cart_type
     * columns are selected, so "id" in extract is always the category's own id.
     */
    private static final String BASE_SELECT_QUERY = "SELECT C.*, CT.description, CT.tax, CT.has_price FROM category C JOIN cart_type CT ON CT.id = C.cart_type_fk";

    public JCategoryDAO()
    {
    }

    /**
     * RETURNING id makes the insert return the generated key as a result set, which is why
     * executeQuery is used instead of execute. If no row comes back, the entity's id is left
     * unchanged.
     */
    @Override
    public void create( Connection conn, JCategory entity ) throws Exception
    {

        String sql = "INSERT INTO category ("
          + "name_portuguese, "
          + "name_english, "
          + "name_spanish, "
          + "cart_type_fk) "
          + "VALUES (?, ?, ?, ?) RETURNING id;";

        PreparedStatement ps = conn.prepareStatement( sql );
        // Each ++i takes the next placeholder, 1 through 4. The order of the set calls must
        // therefore match the column list in the INSERT.
        int i = 0;

        // A null name is bound as SQL NULL of type VARCHAR, so a missing translation is stored as
        // NULL. The same pattern applies to the other two names here and in update.
        if ( entity.getNamePortuguese() != null )
            ps.setString( ++i, entity.getNamePortuguese() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getNameEnglish() != null )
            ps.setString( ++i, entity.getNameEnglish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getNameSpanish() != null )
            ps.setString( ++i, entity.getNameSpanish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        // The cart type must be set before saving. A null getCartType() throws
        // NullPointerException here. The same applies in update.
        ps.setLong( ++i, entity.getCartType().getId() );

        ResultSet rs = ps.executeQuery();

        if ( rs.next() )
        {
            entity.setId( rs.getLong( "id" ) );
        }
        rs.close();
        ps.close();
    }

    /**
     * Each criterion begins with AND, so WHERE TRUE gives it a valid place to attach. With no
     * criteria the query still runs and returns every category that has a cart type. A null limit
     * or offset leaves that clause out.
     */
    @Override
    public List<JCategory> readByCriteria( Connection conn, Map<Long, Object> criteria, Long limit, Long offset ) throws Exception
    {
        String sql = BASE_SELECT_QUERY + " WHERE TRUE ";

        sql += applyCriteria( criteria );

        // Name order gives LIMIT and OFFSET a stable sequence to page through.
        sql += " ORDER BY C.name_portuguese ASC";

        if ( limit != null )
        {
            sql += " LIMIT " + limit;
        }
        if ( offset != null )
        {
            sql += " OFFSET " + offset;
        }
        // try-with-resources closes the statement even when the query or extract throws. Closing a
        // JDBC statement also closes its open result set.
        try ( Statement s = conn.createStatement() )
        {
            ResultSet rs = s.executeQuery( sql );
            List<JCategory> list = new ArrayList<>();
            while ( rs.next() )
            {
                list.add( extract( rs ) );
            }

            rs.close();
            s.close();

            return list;
        }
    }

    @Override
    public JCategory readById( Connection conn, Long id ) throws Exception
    {
        String sql = BASE_SELECT_QUERY + " WHERE C.id = ?;";

        PreparedStatement ps = conn.prepareStatement( sql );
        int i = 0;

        ps.setLong( ++i, id );

        ResultSet rs = ps.executeQuery();

        JCategory entity = null;

        // Only the first row is used, and null is returned when the id does not exist.
        if ( rs.next() )
        {
            entity = extract( rs );
        }

        rs.close();
        ps.close();

        return entity;
    }

    /**
     * The five placeholders follow the SET list, and the id is bound last for the WHERE clause.
     * Every column is overwritten, so a null name clears the stored value. An id with no matching
     * row updates nothing and raises no error.
     */
    @Override
    public void update( Connection conn, JCategory entity ) throws Exception
    {
        String sql = "UPDATE category SET "
          + "name_portuguese = ?, "
          + "name_english = ?, "
          + "name_spanish = ?, "
          + "cart_type_fk = ? "
          + "WHERE id = ?;";

        PreparedStatement ps = conn.prepareStatement( sql );
        int i = 0;

        if ( entity.getNamePortuguese() != null )
            ps.setString( ++i, entity.getNamePortuguese() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getNameEnglish() != null )
            ps.setString( ++i, entity.getNameEnglish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getNameSpanish() != null )
            ps.setString( ++i, entity.getNameSpanish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        ps.setLong( ++i, entity.getCartType().getId() );

        ps.setLong( ++i, entity.getId() );

        ps.execute();
        ps.close();
    }

    /**
     * An id with no matching row deletes nothing and does not throw.
     */
    @Override
    public void delete( Connection conn, Long id ) throws Exception
    {
        String sql = "DELETE FROM category WHERE id = ?;";

        PreparedStatement ps = conn.prepareStatement( sql );
        int i = 0;

        ps.setLong( ++i, id );

        ps.execute();
        ps.close();
    }

    /**
     * Returns an empty string for null criteria. Each present key adds one AND condition, so both
     * keys together must be satisfied at once. For example, CART_TYPE_EQ set to 3 produces " AND
     * C.cart_type_fk = 3".
     */
    @Override
    public String applyCriteria( Map<Long, Object> criteria )
    {
        String sql = "";
        if ( criteria != null )
        {

            // ************************************************************************
            // BEGIN OF CRITERIA
            // ************************************************************************         
            if ( criteria.containsKey( ACategoryCriteria.CART_TYPE_EQ ) )
            {
                // The cast requires the value to be a Long. Any other type throws
                // ClassCastException, and a Long[] is expected for CART_TYPE_IN.
                Long cartType = (Long) criteria.get( ACategoryCriteria.CART_TYPE_EQ );
                sql += " AND C.cart_type_fk = " + cartType;
            }
            if ( criteria.containsKey( ACategoryCriteria.CART_TYPE_IN ) )
            {
                Long[] cartType = (Long[]) criteria.get( ACategoryCriteria.CART_TYPE_IN );
                // The ids are written as plain numbers. For example, {1, 2} becomes " AND
                // C.cart_type_fk in ( 1, 2) ".
                sql += " AND C.cart_type_fk in ( ";
                for ( int i = 0; i < cartType.length; i++ )
                {
                    sql += cartType[i];
                    if ( i < cartType.length - 1 )
                    {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
        }
        return sql;
    }

    /**
     * Columns are read by name from the C.* part of the join, together with the three cart_type
     * columns that BASE_SELECT_QUERY selects. Any query passed here must supply all of these
     * columns.
     */
    @Override
    public JCategory extract( ResultSet rs ) throws Exception
    {
        JCategory entity = new JCategory();

        entity.setId( rs.getLong( "id" ) );
        entity.setNameEnglish( rs.getString( "name_english" ) );
        entity.setNamePortuguese( rs.getString( "name_portuguese" ) );
        entity.setNameSpanish( rs.getString( "name_spanish" ) );

        // getLong returns 0 for SQL NULL, so a cart type is attached only for a positive key.
        // Otherwise the entity's cart type is left unset.
        if ( rs.getLong( "cart_type_fk" ) > 0 )
        {
            JCartType cartType = new JCartType();
            cartType.setId( rs.getLong( "cart_type_fk" ) );
            // description, tax and has_price come from the joined cart_type row. A NULL tax reads
            // as 0.0 and a NULL has_price reads as false.
            cartType.setDescription( rs.getString( "description" ) );
            cartType.setTax( rs.getDouble( "tax" ) );
            cartType.setHasPrice( rs.getBoolean( "has_price" ) );
            entity.setCartType( cartType );
        }

        return entity;
    }

}
