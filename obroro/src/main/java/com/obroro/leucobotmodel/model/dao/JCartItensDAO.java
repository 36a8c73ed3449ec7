/*
 * Reports how many units of each item were ordered across the cart lines of bot user requests, and
 * what those units cost in total. readByCriteria joins cart lines to their requests and items,
 * plus optional bot user, authorization and system user rows. It filters them with the AND
 * fragments built by applyCriteria, groups the rows per item and sorts them by Portuguese name.
 * extract then turns each grouped row into a name, a quantity and a total. Filter values are
 * written into the SQL text, with strings passed through escape.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JRestaurantItensTotal;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JCartItensDAO implements IBaseDAOLong<JRestaurantItensTotal>
{

    /**
     * Inner joins keep only cart lines that have both a request and an item. The left joins keep
     * lines whose request lacks a bot user, authorization or system user, but any filter on those
     * tables drops such lines, since a comparison with NULL is never true. For example, lines of 2
     * and 3 for an item priced 4.5 give quantity 5 and total 22.5.
     */
    private static final String SELECT_RESTAURANT_ITENS = "SELECT i.name_portuguese, SUM(ci.quantity) as quantity, i.price*SUM(ci.quantity) as total "
                                                        + "from cart_itens ci "
                                                        + "inner join bot_users_request bur on ci.bot_users_request_fk = bur.id "
                                                        + "inner join item i on ci.item_fk = i.id "
                                                        + "left join bot_user bu on bu.id = bur.bot_user_fk "
                                                        + "left join _authorization _a on _a.id = bu.authorization_fk "
                                                        + "left join _user on _user.id = bur.system_user_fk";
    
    @Override
    public void create( Connection conn, JRestaurantItensTotal entity ) throws Exception
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public List<JRestaurantItensTotal> readByCriteria( Connection conn, Map<Long, Object> criteria, Long limit, Long offset ) throws Exception
    {
        // WHERE TRUE lets every criteria fragment begin with AND; the filters act on single cart
        // lines before they are grouped.
        String sql = SELECT_RESTAURANT_ITENS + " WHERE TRUE ";
        sql += applyCriteria( criteria );
        // Grouping by item id gives one row per item, so LIMIT and OFFSET count items rather than
        // cart lines.
        sql += " group by i.id ORDER BY name_portuguese ASC";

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
        List<JRestaurantItensTotal> list = new ArrayList<>();
        while ( rs.next() )
        {
            list.add( extract( rs ) );
        }
        rs.close();
        s.close();
        return list;
    }

    @Override
    public JRestaurantItensTotal readById( Connection conn, Long id ) throws Exception
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public void update( Connection conn, JRestaurantItensTotal entity ) throws Exception
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public void delete( Connection conn, Long id ) throws Exception
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escape( String value )
    {
        return value == null ? null : value.replace( "'", "''" );
    }

    @Override
    public String applyCriteria( Map<Long, Object> criteria )
    {
        String sql = "";
        if ( criteria != null )
        {
            // ************************************************************************
            // BEGIN OF CRITERIA
            // ************************************************************************         
            if ( criteria.containsKey( ABotUsersRequestCriteria.DATE_DONE_GE ) )
            {
                // Dates are written as plain numbers. The lower bound is inclusive and the
                // DATE_DONE_LE bound below is strict, so GE 100 with LE 200 keeps values from 100
                // up to but not including 200.
                Long dateDoneGE = (Long) criteria.get( ABotUsersRequestCriteria.DATE_DONE_GE );
                sql += " AND bur.request_date_done >= " + dateDoneGE;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.DATE_DONE_LE ) )
            {
                Long dateDoneLE = (Long) criteria.get( ABotUsersRequestCriteria.DATE_DONE_LE );
                sql += " AND bur.request_date_done < " + dateDoneLE;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.EMAIL_EQ ) )
            {
                String email = (String) criteria.get( ABotUsersRequestCriteria.EMAIL_EQ );
                sql += " AND  _a.email = '" + escape( email ) + "'";
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.EMAIL_NEQ ) )
            {
                String email = (String) criteria.get( ABotUsersRequestCriteria.EMAIL_NEQ );
                // _a comes from a left join, so this filter also drops lines with no
                // authorization, because NULL != 'x' is not true.
                sql += " AND  _a.email != '" + escape( email ) + "'";
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.DATE_TIME_GE ) )
            {
                Long dateTimeGE = (Long) criteria.get( ABotUsersRequestCriteria.DATE_TIME_GE );
                // The request date uses the same half-open window as the done dates: the lower
                // bound is inclusive and the upper bound is exclusive.
                sql += " AND bur.request_date >= " + dateTimeGE;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.DATE_TIME_LE ) )
            {
                Long dateTimeLE = (Long) criteria.get( ABotUsersRequestCriteria.DATE_TIME_LE );
                sql += " AND bur.request_date < " + dateTimeLE;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.ROOM_NUMBER_IN ) )
            {
                String[] roomNumber = (String[]) criteria.get( ABotUsersRequestCriteria.ROOM_NUMBER_IN );
                // Each element is escaped and quoted, giving for example in ('101', '102'); an
                // empty array yields in (''), which matches only an empty room number.
                sql += " AND _a.room_number in ('";
                for ( int i = 0; i < roomNumber.length; i++ )
                {
                    sql += escape( roomNumber[i] );
                    if ( i < roomNumber.length - 1 )
                    {
                        sql += "', '";
                    }
                }
                sql += "') ";
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.RESPONSIBLE_EQ ) )
            {
                String[] responsibleId = (String[]) criteria.get( ABotUsersRequestCriteria.RESPONSIBLE_EQ );
                // Built like the room list, so the ids are compared as quoted text and an empty
                // array likewise yields IN ('').
                sql += " AND _user.id IN ('";
                for ( int i = 0; i < responsibleId.length; i++ )
                {
                    sql += escape( responsibleId[i] );
                    if ( i < responsibleId.length - 1 )
                    {
                        sql += "', '";
                    }
                }
                sql += "') ";
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.USER_ID_EQ ) )
            {
                String[] usersId = (String[]) criteria.get( ABotUsersRequestCriteria.USER_ID_EQ );
                sql += " AND bu.id IN ('";
                for ( int i = 0; i < usersId.length; i++ )
                {
                    sql += escape( usersId[i] );
                    if ( i < usersId.length - 1 )
                    {
                        sql += "', '";
                    }
                }
                sql += "') ";
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUESTER_EQ ) )
            {
                String requester = (String) criteria.get( ABotUsersRequestCriteria.REQUESTER_EQ );
                sql += " AND bu.name ILIKE '%" + escape( requester ) + "%'";
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUEST_SERVICE_IN ) )
            {
                Long[] requestService = (Long[]) criteria.get( ABotUsersRequestCriteria.REQUEST_SERVICE_IN );
                // Unlike the string lists, an empty array adds no condition at all; a non-empty
                // array is joined without quotes, as in ( 3, 4).
                if ( requestService.length > 0 )
                {
                    sql += " AND bur.request_service_fk in ( ";
                    for ( int i = 0; i < requestService.length; i++ )
                    {
                        sql += requestService[i];
                        if ( i < requestService.length - 1 )
                        {
                            sql += ", ";
                        }
                    }
                    sql += ") ";
                }
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUEST_SERVICE_EQ ) )
            {
                Long requestService = (Long) criteria.get( ABotUsersRequestCriteria.REQUEST_SERVICE_EQ );
                // EQ and NE may both be given; their fragments are simply joined with AND.
                sql += " AND bur.request_service_fk = " + requestService;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUEST_SERVICE_NE ) )
            {
                Long requestService = (Long) criteria.get( ABotUsersRequestCriteria.REQUEST_SERVICE_NE );
                sql += " AND bur.request_service_fk <> " + requestService;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.STATUS_EQ ) )
            {

                Integer status = (Integer) criteria.get( ABotUsersRequestCriteria.STATUS_EQ );
                sql += " AND bur.status = " + status;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ ) )
            {
                Boolean active = (Boolean) criteria.get( ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ );
                sql += " AND _a.active = " + active;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUEST_DURATION_LE ) )
            {
                Long durationTime = (Long) criteria.get( ABotUsersRequestCriteria.REQUEST_DURATION_LE );
                // The duration is the done date minus the request date. The lower bound 0 excludes
                // requests whose done date comes before their request date, so LE 60 keeps
                // differences from 0 to 60.
                sql += " AND request_date_done - request_date BETWEEN 0 AND " + durationTime;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUEST_DURATION_GE ) )
            {
                Long durationTime = (Long) criteria.get( ABotUsersRequestCriteria.REQUEST_DURATION_GE );
                sql += " AND request_date_done - request_date >= " + durationTime;
            }
            if ( criteria.containsKey( ABotUsersRequestCriteria.REQUEST_DURATION_BW ) )
            {
                Long[] durationTime = (Long[]) criteria.get( ABotUsersRequestCriteria.REQUEST_DURATION_BW );
                // Expects at least two values with the lower bound first, and BETWEEN includes
                // both ends. Extra elements are ignored, and a shorter array throws
                // ArrayIndexOutOfBoundsException.
                sql += " AND request_date_done - request_date BETWEEN " + durationTime[0] + " AND " + durationTime[1];
            }

        }
        return sql;
    }

    @Override
    public JRestaurantItensTotal extract( ResultSet rs ) throws Exception
    {
        JRestaurantItensTotal item = new JRestaurantItensTotal();

        // Columns are read by the aliases set in the query; getInt and getDouble return 0 when the
        // sum or the total is NULL.
        item.setName( rs.getString( "name_portuguese" ) );
        item.setQuantity( rs.getInt( "quantity" ) );
        item.setTotal( rs.getDouble( "total" ) );
        
        return item;
    }

}
