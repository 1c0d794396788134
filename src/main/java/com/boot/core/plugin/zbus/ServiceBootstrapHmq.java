/*
 * Service bootstrap whose name-taking constructor sets the server name on the inherited MQ server
 * config.
 */
package com.boot.core.plugin.zbus;

import io.zbus.mq.server.MqServerConfig;
import io.zbus.rpc.bootstrap.mq.ServiceBootstrap;

public class ServiceBootstrapHmq extends ServiceBootstrap {
	
	public ServiceBootstrapHmq(){}
	
	public ServiceBootstrapHmq(String serverName) {
		// Creates the config when the superclass left none, so setServerName always has an object
		// to act on.
		if(serverConfig == null){
			serverConfig = new MqServerConfig();
		}
		serverConfig.setServerName(serverName);
	}
}
