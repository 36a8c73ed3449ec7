<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>FAQ</title></head><body>
<h1>FAQ</h1>
<c:if test="${faqCreatedSuccess}"><p>FAQ criada.</p></c:if>
<c:if test="${faqCreatedError}"><p>Erro ao criar a FAQ.</p></c:if>
<c:if test="${faqEditSuccess}"><p>FAQ editada.</p></c:if>
<c:if test="${faqEditError}"><p>Erro ao editar a FAQ.</p></c:if>
<c:if test="${faqDeleteSuccess}"><p>FAQ excluída.</p></c:if>
<c:if test="${faqDeleteError}"><p>Erro ao excluir a FAQ.</p></c:if>
<h2>Nova FAQ</h2>
<form method="post" action="${ctx}/cadastro/faq/criar"><%@ include file="faq-fields.jspf" %><button>Criar</button></form>
<c:forEach var="f" items="${faqs}">
  <h2>#${f.id} <c:out value="${f.placePortuguese}"/> (<a href="${ctx}/cadastro/faq/${f.id}">JSON</a>)</h2>
  <form method="post" action="${ctx}/cadastro/faq/editar"><input type="hidden" name="id" value="${f.id}">
    <%@ include file="faq-fields.jspf" %><button>Salvar</button></form>
  <form method="post" action="${ctx}/cadastro/faq/deletar"><input type="hidden" name="deleteId" value="${f.id}"><button>Excluir</button></form>
</c:forEach>
</body></html>
