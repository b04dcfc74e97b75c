/*
 * Message service whose ServiceMain is always the shared GetJobServiceMain singleton.
 */
package com.torvirio.getjob.service;

import com.app.service.MessageService;
import com.app.service.ServiceMain;

/**
 * 消息服务.
 */
public class YYService extends MessageService {


	@Override
	protected ServiceMain getServiceMain() {
		return GetJobServiceMain.getInstance();
	}
	

}
