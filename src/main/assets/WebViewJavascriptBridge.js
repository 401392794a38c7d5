// 页面与App之间的JS桥,页面加载完成后由 WVJBWebViewClient 注入。
// 页面调用: WebViewJavascriptBridge.callHandler(name, data, callback)
//          WebViewJavascriptBridge.registerHandler(name, function(data, responseCallback) {...})
// 注入完成后在 document 上发出 WebViewJavascriptBridgeReady 事件。
;(function() {
	if (window.WebViewJavascriptBridge) {
		return;
	}
	var messageHandlers = {};
	var responseCallbacks = {};
	var uniqueId = 1;

	function send(message) {
		window.WVJBInterface.send(JSON.stringify(message));
	}

	function callHandler(handlerName, data, responseCallback) {
		if (typeof data == 'function') {
			responseCallback = data;
			data = null;
		}
		var message = { handlerName: handlerName, data: data };
		if (responseCallback) {
			var callbackId = 'js_cb_' + (uniqueId++);
			responseCallbacks[callbackId] = responseCallback;
			message.callbackId = callbackId;
		}
		send(message);
	}

	function registerHandler(handlerName, handler) {
		messageHandlers[handlerName] = handler;
	}

	// App发来的消息(JSON文本)
	function _handleMessageFromJava(messageJSON) {
		var message = JSON.parse(messageJSON);
		if (message.responseId) {
			var callback = responseCallbacks[message.responseId];
			if (callback) {
				delete responseCallbacks[message.responseId];
				callback(message.responseData);
			}
			return;
		}
		var responseCallback = function(responseData) {};
		if (message.callbackId) {
			var callbackId = message.callbackId;
			responseCallback = function(responseData) {
				send({ responseId: callbackId, responseData: responseData });
			};
		}
		var handler = messageHandlers[message.handlerName];
		if (handler) {
			handler(message.data, responseCallback);
		}
	}

	window.WebViewJavascriptBridge = {
		callHandler: callHandler,
		registerHandler: registerHandler,
		_handleMessageFromJava: _handleMessageFromJava
	};

	var readyEvent = document.createEvent('Events');
	readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
	readyEvent.bridge = window.WebViewJavascriptBridge;
	document.dispatchEvent(readyEvent);
})();
