/*
 * Holds one response envelope from the server: a Variables payload and a nested Message with a
 * code, a text and extra data. All fields start null and are filled and read only through plain
 * setters and getters.
 */
package com.galrotor.model;

/**
 * 接口返回的数据:variables 为数据,message 为提示信息
 */
public class GlobalData {
	private Variables variables;// 数据
	private Message message;// 提示信息

	public Variables getVariables() {
		return variables;
	}

	public void setVariables(Variables variables) {
		this.variables = variables;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * 提示信息
	 */
	public static class Message {
		private String messageval;// 提示代码,如 login_success
		private String messagestr;// 提示文字
		private String messagedata;// 附带数据

		public String getMessageval() {
			return messageval;
		}

		public void setMessageval(String messageval) {
			this.messageval = messageval;
		}

		public String getMessagestr() {
			return messagestr;
		}

		public void setMessagestr(String messagestr) {
			this.messagestr = messagestr;
		}

		public String getMessagedata() {
			return messagedata;
		}

		public void setMessagedata(String messagedata) {
			this.messagedata = messagedata;
		}

		@Override
		public String toString() {
			// Prints all three fields in a fixed layout for logging; a null field shows as the
			// word null inside the quotes.
			return "Message{" +
					"messageval='" + messageval + '\'' +
					", messagestr='" + messagestr + '\'' +
					", messagedata='" + messagedata + '\'' +
					'}';
		}
	}
}
