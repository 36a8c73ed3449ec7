<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Backup</title></head>
<body>
<h1>Backup</h1>
<p><a href="<c:url value='/propriedades-bot/configuracoes'/>">Configurações do bot</a></p>

<c:if test="${saveSuccess}"><p id="saveSuccess">Configurações de backup salvas.</p></c:if>
<c:if test="${createBackupSuccess}"><p id="createBackupSuccess">Backup criado.</p></c:if>
<c:if test="${deleteSuccess}"><p id="deleteSuccess">Backup apagado.</p></c:if>
<c:if test="${success}"><p id="success">Backup restaurado.</p></c:if>
<c:if test="${uploadSuccess}"><p id="uploadSuccess">Arquivo de backup enviado.</p></c:if>
<c:if test="${uploadError}"><p id="uploadError">Erro: o arquivo de backup não foi gravado.</p></c:if>
<c:if test="${restoreError}"><p id="restoreError">Erro: backup não encontrado.</p></c:if>

<h2>Backup remoto</h2>
<form method="post" action="<c:url value='/propriedades-bot/backup'/>">
  <p><label>Backup remoto
    <select name="remoteBackup">
      <option value="true" ${botProperties.remoteBackup ? 'selected' : ''}>Ligado</option>
      <option value="false" ${botProperties.remoteBackup ? '' : 'selected'}>Desligado</option>
    </select></label></p>
  <p><label>Tipo
    <select name="backupType"><option value="SSH" selected>SSH</option></select></label></p>
  <p><label>Servidor <input name="backupServerHost" value="<c:out value='${botProperties.backupServerHost}'/>"></label></p>
  <p><label>Porta <input name="backupServerPort" value="<c:out value='${botProperties.backupServerPort}'/>"></label></p>
  <p><label>Usuário <input name="backupServerUser" value="<c:out value='${botProperties.backupServerUser}'/>"></label></p>
  <p><label>Senha <input type="password" name="backupServerPassword" value="<c:out value='${botProperties.backupServerPassword}'/>"></label></p>
  <p><label>Pasta no servidor <input name="backupServerPath" value="<c:out value='${botProperties.backupServerPath}'/>"></label></p>
  <%-- The save writes CART_DELIVERY too (JSettingsUtils): the delivery places go back as they are. --%>
  <c:forEach var="d" items="${botProperties.cartDelivery}" varStatus="s">
    <input type="hidden" name="cartDelivery[${s.index}].namePortuguese" value="<c:out value='${d.namePortuguese}'/>">
    <input type="hidden" name="cartDelivery[${s.index}].nameEnglish" value="<c:out value='${d.nameEnglish}'/>">
    <input type="hidden" name="cartDelivery[${s.index}].nameSpanish" value="<c:out value='${d.nameSpanish}'/>">
  </c:forEach>
  <button type="submit">Salvar</button>
</form>

<h2>Arquivos de backup</h2>
<p><a href="<c:url value='/propriedades-bot/backup/novo'/>">Fazer um backup agora</a></p>
<form method="post" enctype="multipart/form-data" action="<c:url value='/propriedades-bot/backup/enviar-backup'/>">
  <input type="file" name="file" accept=".tar.gz" required> <button type="submit">Enviar arquivo de backup</button>
</form>
<table border="1">
  <tr><th>Arquivo</th><th>Data</th><th>Tamanho</th><th></th></tr>
  <c:forEach var="f" items="${backupFiles}">
    <c:url var="base" value="/propriedades-bot/backup/${f.name}"/>
    <tr>
      <td><c:out value="${f.name}"/></td><td>${f.datePretty}</td><td>${f.size}</td>
      <td><a href="${base}/arquivo">Baixar</a> <a href="${base}/deletar">Apagar</a> <a href="${base}/restaurar">Restaurar</a></td>
    </tr>
  </c:forEach>
  <c:if test="${empty backupFiles}"><tr><td colspan="4">Nenhum arquivo de backup.</td></tr></c:if>
</table>
</body>
</html>
