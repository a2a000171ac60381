// What a Titanium app writes to scan with the module. The runner (ModuleRunner) shows the view
// named picker in its activity, as a window that the view was added to would.
var scanditsdk = require('com.zenberix.scanditsdk');

var picker = scanditsdk.createView();
picker.init('your app key', 0); // 0: the back camera, 1: the front camera

picker.setSuccessCallback(function (e) {
    Ti.API.info('success: ' + e.symbology + ' ' + e.barcode);
});
picker.setCancelCallback(function (e) {
    Ti.API.info('cancel');
});

picker.setEan13AndUpc12Enabled(true);
picker.setEan8Enabled(true);
picker.setCode128Enabled(true);
picker.setQrEnabled(true);
picker.showToolBar(true);

picker.startScanning();
