<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Bot Obroro</title></head><body>
<h1>Bot Obroro</h1>
<p>Atendimento automático do hotel.</p>
</body></html>
