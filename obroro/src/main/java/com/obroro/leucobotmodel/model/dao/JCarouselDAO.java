/*
 * Maps carousel rows to JCarousel entities over a connection the caller supplies, running one
 * statement per call and never committing itself. Writes bind every column through
 * PreparedStatement parameters, while reads build SQL text: applyCriteria turns a criteria map
 * into AND fragments, readByCriteria appends them after WHERE TRUE, and extract turns each result
 * row into an entity. extract stores a null father as 0, and create writes a father of 0 back as
 * NULL, so a row that is read and then created again keeps its null parent.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JCarousel;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ACarouselCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JCarouselDAO implements IBaseDAOLong<JCarousel>
{

    private static final String TABLE_NAME = "carousel";

    /**
     * Selects every column, so extract can read each field by name; each read method appends its
     * own WHERE clause to this text.
     */
    private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;

    public JCarouselDAO()
    {
    }

    @Override
    public void create( Connection conn, JCarousel entity ) throws Exception
    {
        // The column order here must match the order of the bind calls below, because parameters
        // are set by a running index. RETURNING id makes the insert yield the generated key as a
        // result row.
        String sql = "INSERT INTO carousel ("
          + "title_portuguese, "
          + "title_english, "
          + "title_spanish, "
          + "description_portuguese, "
          + "description_english, "
          + "description_spanish, "
          + "position, "
          + "father, "
          + "type, "
          + "active"
          + ") VALUES("
          + "?, " // title_portuguese
          + "?, " // title_english
          + "?, " // title_spanish
          + "?, " // description_portuguese
          + "?, " // description_english
          + "?, " // description_spanish
          + "?, " // position
          + "?, " // father
          + "?, " // type
          + "?" // active
          + ") RETURNING id";

        PreparedStatement ps = conn.prepareStatement( sql );
        // Running parameter index; each bind pre-increments it, so the ten binds fill positions 1
        // to 10 in column order. A new column needs its bind at the matching place.
        int i = 0;

        if ( entity.getTitlePortuguese() != null )
            ps.setString( ++i, entity.getTitlePortuguese() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getTitleEnglish() != null )
            ps.setString( ++i, entity.getTitleEnglish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getTitleSpanish() != null )
            ps.setString( ++i, entity.getTitleSpanish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getDescriptionPortuguese() != null )
            ps.setString( ++i, entity.getDescriptionPortuguese() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getDescriptionEnglish() != null )
            ps.setString( ++i, entity.getDescriptionEnglish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getDescriptionSpanish() != null )
            ps.setString( ++i, entity.getDescriptionSpanish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        ps.setInt( ++i, entity.getPosition() );

        // A missing or zero father is stored as NULL; for example father 0 binds NULL and father 7
        // binds 7.
        if ( entity.getFather() != null && entity.getFather() != 0 )
            ps.setLong( ++i, entity.getFather() );
        else
            ps.setNull( ++i, Types.BIGINT );

        ps.setInt( ++i, entity.getType() );
        ps.setBoolean( ++i, entity.isActive() );

        // executeQuery is used rather than executeUpdate because RETURNING makes the insert
        // produce a row holding the new id.
        ResultSet rs = ps.executeQuery();

        // The generated key is copied onto the entity that was passed in, so the caller's object
        // carries its id afterwards; if no row comes back, the id is left as it was.
        if ( rs.next() )
        {
            entity.setId( rs.getLong( "id" ) );
        }

        rs.close();
        ps.close();

    }

    @Override
    public List<JCarousel> readByCriteria( Connection conn, Map<Long, Object> criteria, Long limit, Long offset ) throws Exception
    {
        // WHERE TRUE lets every criteria fragment start with AND, and with no criteria the query
        // still parses and returns all rows.
        String sql = BASE_SELECT_QUERY + " WHERE TRUE ";
        sql += applyCriteria( criteria );
        // Rows are sorted by ascending position; LIMIT and OFFSET are added only when given and
        // page through that ordered set.
        sql += " ORDER BY position ASC";

        if ( limit != null )
        {
            sql += " LIMIT " + limit;
        }
        if ( offset != null )
        {
            sql += " OFFSET " + offset;
        }
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery( sql );
        List<JCarousel> list = new ArrayList<>();
        while ( rs.next() )
        {
            list.add( extract( rs ) );
        }
        rs.close();
        s.close();
        return list;
    }

    @Override
    public JCarousel readById( Connection conn, Long id ) throws Exception
    {
        // The id is written into the SQL text; a null id produces id = null, which matches no row,
        // so null is returned.
        String sql = BASE_SELECT_QUERY + " WHERE id = " + id;
        Statement s = conn.createStatement();

        ResultSet rs = s.executeQuery( sql );
        JCarousel card = null;
        // If several rows came back, the last one would win; with no match, card stays null and
        // null is returned.
        while ( rs.next() )
        {
            card = extract( rs );
        }

        rs.close();
        s.close();

        return card;
    }

    @Override
    public void update( Connection conn, JCarousel entity ) throws Exception
    {
        // father is not in the SET list, so an update keeps the stored parent; id is bound last,
        // for the WHERE clause.
        String sql = "UPDATE carousel SET "
          + "title_portuguese = ?, "
          + "title_english = ?, "
          + "title_spanish = ?, "
          + "description_portuguese = ?, "
          + "description_english = ?, "
          + "description_spanish = ?, "
          + "position = ?, "
          + "type = ?, "
          + "active = ? "
          + "WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement( sql );
        int i = 0;

        if ( entity.getTitlePortuguese() != null )
            ps.setString( ++i, entity.getTitlePortuguese() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getTitleEnglish() != null )
            ps.setString( ++i, entity.getTitleEnglish() );
        else
            ps.setNull( ++i, Types.VARCHAR );

        if ( entity.getTitleSpanish() != null )
            ps.setString( ++i, entity.getTitleSpanish() );
        else
            ps.setNull( ++i, Types.VARCHAR );
        if ( entity.getDescriptionPortuguese() != null )
            ps.setString( ++i, entity.getDescriptionPortuguese() );
        else
            ps.setNull( ++i, Types.VARCHAR );
        if ( entity.getDescriptionEnglish() != null )
            ps.setString( ++i, entity.getDescriptionEnglish() );
        else
            ps.setNull( ++i, Types.VARCHAR );
        if ( entity.getDescriptionSpanish() != null )
            ps.setString( ++i, entity.getDescriptionSpanish() );
        else
            ps.setNull( ++i, Types.VARCHAR );
        ps.setInt( ++i, entity.getPosition() );
        ps.setInt( ++i, entity.getType() );
        ps.setBoolean( ++i, entity.isActive() );
        // This is the tenth parameter, after the nine SET values.
        ps.setLong( ++i, entity.getId() );

        ps.execute();
        ps.close();
    }

    @Override
    public void delete( Connection conn, Long id ) throws Exception
    {
        String sql = "DELETE FROM carousel WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement( sql );
        int i = 0;

        // Deleting an id that does not exist runs without error and changes nothing.
        ps.setLong( ++i, id );

        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria( Map<Long, Object> criteria )
    {
        // Each key that is present appends one AND fragment and absent keys add nothing, so a null
        // or empty map yields an empty string.
        String sql = "";
        if ( criteria != null )
        {

            // ************************************************************************
            // BEGIN OF CRITERIA
            // ************************************************************************         
            if ( criteria.containsKey( ACarouselCriteria.FATHER_EQ ) )
            {
                // The value must be a Long or the cast throws ClassCastException; a value of 5
                // appends AND father = '5'.
                Long id = (Long) criteria.get( ACarouselCriteria.FATHER_EQ );
                sql += " AND father = '" + id + "'";
            }
            if ( criteria.containsKey( ACarouselCriteria.FATHER_NULL ) )
            {
                // the value is an SQL null test, either IS NULL or IS NOT NULL
                String isNull = (String) criteria.get( ACarouselCriteria.FATHER_NULL );
                // nullTest rejects any text other than the two null tests, so only those words
                // reach the SQL.
                sql += " AND father " + nullTest( isNull );
            }
            if ( criteria.containsKey( ACarouselCriteria.TYPE_EQ ) )
            {
                Integer type = (Integer) criteria.get( ACarouselCriteria.TYPE_EQ );
                // TYPE_EQ expects an Integer and ACTIVE_EQ a Boolean; for example, type 2 and
                // active true append AND type = 2 AND active = true.
                sql += " AND type = " + type;
            }
            if ( criteria.containsKey( ACarouselCriteria.ACTIVE_EQ ) )
            {
                Boolean active = (Boolean) criteria.get( ACarouselCriteria.ACTIVE_EQ );
                sql += " AND active = " + active;
            }

        }
        return sql;
    }

    /**
     * Normalises the value before comparing it: it trims, collapses inner whitespace and
     * uppercases with the root locale, so ' is   not null' becomes 'IS NOT NULL'. A null value or
     * any other text throws IllegalArgumentException.
     */
    private static String nullTest( String value )
    {
        String test = value == null ? "" : value.trim().replaceAll( "\\s+", " " ).toUpperCase( Locale.ROOT );
        if ( !test.equals( "IS NULL" ) && !test.equals( "IS NOT NULL" ) )
        {
            throw new IllegalArgumentException( "Unsupported null test: " + value );
        }
        return test;
    }

    @Override
    public JCarousel extract( ResultSet rs ) throws Exception
    {
        JCarousel carousel = new JCarousel();
        // getLong and getInt return 0 for SQL NULL, so a row with no father gets father 0, which
        // create treats as no parent.
        carousel.setId( rs.getLong( "id" ) );
        carousel.setType( rs.getInt( "type" ) );
        carousel.setFather( rs.getLong( "father" ) );
        carousel.setPosition( rs.getInt( "position" ) );
        carousel.setActive( rs.getBoolean( "active" ) );
        carousel.setTitleSpanish( rs.getString( "title_spanish" ) );
        carousel.setTitleEnglish( rs.getString( "title_english" ) );
        carousel.setTitlePortuguese( rs.getString( "title_portuguese" ) );
        carousel.setDescriptionSpanish( rs.getString( "description_spanish" ) );
        carousel.setDescriptionEnglish( rs.getString( "description_english" ) );
        carousel.setDescriptionPortuguese( rs.getString( "description_portuguese" ) );

        return carousel;
    }

}
