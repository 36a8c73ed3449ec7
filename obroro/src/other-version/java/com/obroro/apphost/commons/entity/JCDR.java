package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;

/**
 * Eventos de ligação.
 */
public class JCDR extends ABaseEntity {

   /**
    * Identificador da chamada
    */
   private String linkedId;
   /**
    * Data hora da ligação
    */
   private DateTime dateTime;
   /**
    * Numeração do ramal que originou a chamada
    */
   private String source;
   /**
    * Para qual ramal a ligação está sendo redirecionada
    */
   private String destination;
   /**
    * Ligação que entra, sai ou interna
    */
   private ETicketType ticketType;
   /**
    * Status, se a chamada foi atendida ou não
    */
   private String status;
   /**
    * Tempo
    */
   private int duration;
   /**
    * Custo da ligação
    */
   private float cost = 0;
   /**
    * Tipo de origem da chamada.
    */
   private ECallType callType = ECallType.LOCAL;
   /**
    * grupo
    */
   private String trunk;
   /**
    * account code
    */
   private String account_code;
   /**
    * informações
    */
   private String info;
   /**
    * informação de arquivo de gravação
    */
   private String recording_file;

   /**
    * Construtor padrão.
    */
   public JCDR() {
      // The timestamp defaults to the moment of construction, so a record that never calls
      // setDateTime carries its creation time rather than null.
      dateTime = DateTime.now();
      // These five strings start empty, not null, so they print as blank text; linkedId, source,
      // destination and ticketType stay null until set, and duration starts at 0.
      status = "";
      trunk = "";
      account_code = "";
      info = "";
      recording_file = "";
   }


   /**
    * Obtém  o identificador da chamada.
    *
    * @return the linkedId
    */
   public String getLinkedId() {
      return linkedId;
   }


   /**
    * Atribui o identificador da chamada.
    *
    * @param linkedId the linkedId to set
    */
   public void setLinkedId(String linkedId) {
      this.linkedId = linkedId;
   }


   /**
    * Obtém data hora da ligação.
    *
    * @return the dateTime
    */
   public DateTime getDateTime() {
      return dateTime;
   }


   /**
    * Atribui a data hora da ligação.
    *
    * @param dateTime the dateTime to set
    */
   public void setDateTime( DateTime dateTime ) {
      // Joda DateTime is immutable, so storing the reference needs no copy; null is accepted and
      // replaces the construction-time default.
      this.dateTime = dateTime;
   }


   /**
    * Obtém origem da chamada.
    *
    * @return the source
    */
   public String getSource() {
      return source;
   }


   /**
    * Atribui origem da chamada.
    *
    * @param source the source to set
    */
   public void setSource( String source ) {
      this.source = source;
   }


   /**
    * Obtém o destino da chamada.
    *
    * @return the destination
    */
   public String getDestination() {
      return destination;
   }


   /**
    * Atribui o destino da chamada.
    *
    * @param destination the destination to set
    */
   public void setDestination( String destination ) {
      this.destination = destination;
   }

   /**
    * Obtém o tipo da chamada.
    *
    * @return the ticketType
    */
   public ETicketType getTicketType() {
      return ticketType;
   }


   /**
    * Atribui o tipo da chamada.
    *
    * @param ticketType the ticketType to set
    */
   public void setTicketType( ETicketType ticketType ) {
      this.ticketType = ticketType;
   }


   /**
    * Obtém a duração da chamada.
    *
    * @return the duration
    */
   public int getDuration() {
      return duration;
   }


   /**
    * Atribui a duração da chamada.
    *
    * @param duration the duration to set
    */
   public void setDuration( int duration ) {
      // No range check is made: any int, including a negative one, is stored as given.
      this.duration = duration;
   }


   /**
    * Obtém o custo da ligação.
    *
    * @return the cost
    */
   public float getCost() {
      return cost;
   }

   /**
    * Atribui o custo da ligação.
    *
    * @param cost the cost to set
    */
   public void setCost( float cost ) {
      // Float storage is approximate; for example, 0.1f is held as about 0.100000001, so compare
      // costs with a tolerance.
      this.cost = cost;
   }


   /**
    * Obtém o tipo de chamada.
    *
    * @return the callType
    */
   public ECallType getCallType() {
      return callType;
   }


   /**
    * Atribui o tipo de chamada.
    *
    * @param callType the callType to set
    */
   public void setCallType( ECallType callType ) {
      // Null is accepted and replaces the LOCAL default.
      this.callType = callType;
   }


   /**
    * Obtém o status da chamada.
    *
    * @return the status
    */
   public String getStatus() {
      return status;
   }


   /**
    * Atribui o status da chamada.
    *
    * @param status the status to set
    */
   public void setStatus( String status ) {
      // No null check is made here or in the other string setters, so passing null undoes the
      // empty-string default from the constructor.
      this.status = status;
   }


   /**
    * Obtém o grupo cadastrado.
    *
    * @return the trunk
    */
   public String getTrunk() {
      return trunk;
   }


   /**
    * Atribui o grupo cadastrado.
    *
    * @param trunk the trunk to set
    */
   public void setTrunk( String trunk ) {
      this.trunk = trunk;
   }


   /**
    * Obtém o account code.
    *
    * @return the account_code
    */
   public String getAccount_code() {
      return account_code;
   }


   /**
    * Atribui o account code.
    *
    * @param account_code the account_code to set
    */
   public void setAccount_code( String account_code ) {
      this.account_code = account_code;
   }


   /**
    * Obtém as informações.
    *
    * @return the info
    */
   public String getInfo() {
      return info;
   }


   /**
    * Atribui as informações.
    *
    * @param info the info to set
    */
   public void setInfo( String info ) {
      this.info = info;
   }

   /**
    * Obtém o arquivo de gravação.
    *
    * @return the recording_file
    */
   public String getRecording_file() {
      return recording_file;
   }


   /**
    * Atribui o nome do arquivo de gravação.
    *
    * @param recording_file the recording_file to set
    */
   public void setRecording_file( String recording_file ) {
      this.recording_file = recording_file;
   }


   @Override
   public String toString() {
      // Fields are joined directly, so any reference still unset prints as the text null, and
      // dateTime prints in Joda's ISO-8601 form.
      return "JCDR{" + "linkedId=" + linkedId + ", dateTime=" + dateTime + ", source=" + source + ", destination=" + destination + ", ticketType=" + ticketType + ", status=" + status + ", duration=" + duration + ", cost=" + cost + ", callType=" + callType + ", trunk=" + trunk + ", account_code=" + account_code + ", info=" + info + ", recording_file=" + recording_file + '}';
   }
}
