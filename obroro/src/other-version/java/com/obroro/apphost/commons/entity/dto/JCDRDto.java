/*
 * Mutable holder for one call detail record: its setters store values without checks and toString
 * prints every field. Call and ticket categories are kept as ECallType and ETicketType constants
 * rather than raw codes.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

public class JCDRDto extends ABaseEntity
{

	private String linkedId;
	/**
	 * Boxed, so it stays null until set; callers unboxing it must check.
	 */
	private Long dateTime;
	private String source;
	private String destination;
	private ETicketType ticketType;
	private String status;
	/**
	 * Primitive, so unset duration and cost read as 0 and 0.0.
	 */
	private int duration;
	private float cost;
	/**
	 * May be null; when filled through ECallType.valueOf(int), an unknown code gives null.
	 */
	private ECallType callType;
	private String trunk;
	/**
	 * Accessors follow the underscore names, such as getAccount_code and getRecording_file, so
	 * bean property names derived from them keep the underscore.
	 */
	private String account_code;
	private String info;
	private String recording_file;

	public String getLinkedId()
	{
		return linkedId;
	}

	public void setLinkedId(String linkedId)
	{
		this.linkedId = linkedId;
	}

	public Long getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(Long dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getDestination()
	{
		return destination;
	}

	public void setDestination(String destination)
	{
		this.destination = destination;
	}

	public ETicketType getTicketType()
	{
		return ticketType;
	}

	public void setTicketType(ETicketType ticketType)
	{
		this.ticketType = ticketType;
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public float getCost()
	{
		return cost;
	}

	public void setCost(float cost)
	{
		this.cost = cost;
	}

	public ECallType getCallType()
	{
		return callType;
	}

	public void setCallType(ECallType callType)
	{
		this.callType = callType;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getTrunk()
	{
		return trunk;
	}

	public void setTrunk(String trunk)
	{
		this.trunk = trunk;
	}

	public String getAccount_code()
	{
		return account_code;
	}

	public void setAccount_code(String account_code)
	{
		this.account_code = account_code;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getRecording_file()
	{
		return recording_file;
	}

	public void setRecording_file(String recording_file)
	{
		this.recording_file = recording_file;
	}


	/**
	 * Plain concatenation, so null fields appear as the text null and the enum fields print their
	 * constant names.
	 */
	@Override
	public String toString()
	{
			return "JCDR{" +
							"linkedId=" + linkedId +
							", dateTime=" + dateTime +
							", source=" + source +
							", destination=" + destination +
							", ticketType=" + ticketType +
							", status=" + status +
							", duration=" + duration +
							", cost=" + cost +
							", callType=" + callType +
							", trunk=" + trunk +
							", account_code=" + account_code +
							", info=" + info +
							", recording_file=" + recording_file +
							'}';
	}

}
