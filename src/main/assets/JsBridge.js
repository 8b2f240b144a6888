/* Injected by UIWebViewClient through a javascript: URL: no line comments, no percent sign. */
(function () {
    if (window.doJsCall) return;
    var callbacks = {};
    var nextId = 1;
    window.doJsCall = function (fun, param, callback) {
        var callId = 'jscall' + (nextId++);
        if (callback) callbacks[callId] = callback;
        return prompt('gap:1', JSON.stringify([fun, param, callId]));
    };
    window.doNativeCallJs = function (callId, data) {
        var callback = callbacks[callId];
        if (callback) callback(data);
    };
})();
