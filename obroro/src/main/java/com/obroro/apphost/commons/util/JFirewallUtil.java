/*
 * Opens a TCP port in the firewalld public zone by running firewall-cmd through JShell, and logs
 * any failure instead of throwing it.
 */
package com.obroro.apphost.commons.util;

import org.apache.log4j.Logger;

public class JFirewallUtil {

	private static Logger log = Logger.getLogger(JFirewallUtil.class);
	
	private JFirewallUtil() {
		
	}
	
	public static void freeTCPPort(int port) {
		
		try {	
			log.info("Liberando porta : " + port);			
			// The rule goes only into the permanent configuration, so the reload that follows is
			// what makes it active in the running firewall.
			JShell.exec("firewall-cmd --zone=public --add-port="+port+"/tcp --permanent");			
			JShell.exec("firewall-cmd --reload");
		} catch (Exception e) {
			log.warn("Falha ao liberar a porta no firewall, verificar se existe firewalld instalado ou executando.");
			log.error(e);
		}		
	}
}
