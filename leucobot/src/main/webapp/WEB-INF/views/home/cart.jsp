<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Carrinho</title></head><body>
<c:choose>
<c:when test="${invalidUser}"><p>Usuário sem autorização ativa: o carrinho não pode ser aberto.</p></c:when>
<c:otherwise>
<h1><c:out value="${props.hotelName}"/> - <c:out value="${cartType.description}"/></h1>
<p>Hóspede: <c:out value="${subscribedUser.name}"/></p>
<c:if test="${requestTypeLend}"><p>Pedido de empréstimo.</p></c:if>
<h2>Categorias</h2>
<ul>
  <c:forEach items="${listJCategory}" var="cat">
    <c:url var="link" value="/tabela"><c:param name="id" value="${cat.id}"/><c:param name="cartType" value="${cartType.id}"/><c:param name="userId" value="${userId}"/></c:url>
    <li><a href="${link}"><c:out value="${cat.namePortuguese}"/></a></li>
  </c:forEach>
  <c:url var="all" value="/tabela"><c:param name="id" value="0"/><c:param name="cartType" value="${cartType.id}"/><c:param name="userId" value="${userId}"/></c:url>
  <li><a href="${all}">Todos os itens</a></li>
</ul>
<c:if test="${not empty cartList}">
  <h2>Pedido <c:out value="${requestId}"/></h2>
  <ul><c:forEach items="${cartList}" var="ci"><li>${ci.quantity} x <c:out value="${ci.item.namePortuguese}"/><c:if test="${ci.isBorrow}"> (emprestado)</c:if></li></c:forEach></ul>
</c:if>
</c:otherwise>
</c:choose>
</body></html>
