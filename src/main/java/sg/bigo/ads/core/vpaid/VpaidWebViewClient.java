package sg.bigo.ads.core.vpaid;

import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

import sg.bigo.ads.common.log.Logger;
import sg.bigo.ads.core.webview.AdWebViewClient;

/**
 * The only state is the path of the creative script, and every reply is built from that path or
 * from constant strings, so nothing in an instance changes after construction.
 */
public class VpaidWebViewClient extends AdWebViewClient {

    /**
     * Path of the local creative script, opened anew on every vpaid_creative.js request; it is
     * fixed for the life of the client, so one instance serves one creative file.
     */
    private final String filePath;

    /**
     * The path is stored without any check. A missing or unreadable file only shows up later, when
     * vpaid_creative.js is requested and openFileResponse returns null.
     */
    public VpaidWebViewClient(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Replaces the parent's handling of this callback with an empty body, so whatever the parent
     * would do with the detail is skipped for this client and the detail itself is ignored.
     */
    @Override
    public void onRenderProcessGone(RenderProcessGoneDetail detail) {
    }


    /**
     * Opens a fresh stream on filePath for each call and wraps it as a JavaScript reply. Because
     * each request gets its own stream, two loads of the creative script never share a read
     * position.
     */
    private WebResourceResponse openFileResponse() {
        try {
            // FileInputStream throws FileNotFoundException when the path does not exist, names a
            // directory or cannot be opened for reading; all three cases end in the catch below.
            FileInputStream inputStream = new FileInputStream(filePath);
            // The WebView decodes the file's bytes with the charset named here; the bytes
            // themselves are passed on unchanged.
            return new WebResourceResponse("text/javascript", "UTF-8", inputStream);
        } catch (FileNotFoundException e) {
            // Returning null from shouldInterceptRequest tells the WebView to load the request
            // itself. So when the file cannot be opened, the page falls back to fetching
            // vpaid_creative.js from the host it was loaded from.
            return null;
        }
    }

    /**
     * Runs for each resource the WebView loads, on a thread other than the UI thread. It reads
     * only the final filePath field and builds new streams per call, so concurrent requests do not
     * interfere.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view,
                                                      @NonNull String url) {
        // Every URL is logged before matching, including URLs that are later passed to the parent.
        Logger.log(0, 3, "VPAIDWebView", "shouldInterceptRequest, url=" + url);
        if (URLUtil.isNetworkUrl(url)) {
            // Lowercasing makes the match case-insensitive, so /ads/VPAID.JS is served like
            // vpaid.js. Uri keeps the query out of the last segment, so vpaid.js?t=1 still
            // matches. getLastPathSegment returns null for a URL with no path; the string
            // concatenation turns that into the text null, which matches no case, instead of
            // letting the switch throw on a null String.
            String name = "" + Uri.parse(
                    url.toLowerCase(Locale.US)).getLastPathSegment();

            // Matching uses the file name only, so the same name under any host or directory gets
            // the same reply.
            switch (name) {
                case "vpaid_iframe.html":
                    // The page fills the viewport with a div whose id is slot and loads
                    // vpaid_creative.js by a relative src. That URL resolves against this page's
                    // own http or https address, so the request returns to this method and is
                    // answered from filePath by openFileResponse.
                    String html = "<!DOCTYPE html>\n" +
                            "<html lang=\"en\">\n" +
                            "<head>\n" +
                            "    <meta charset=\"UTF-8\">\n" +
                            "    <title></title>\n" +
                            "</head>\n" +
                            "<body style=\"width: 100%; height: 100%;\">\n" +
                            "<script src=\"vpaid_creative.js\" type=\"text/javascript\"></script>\n" +
                            "<div id=\"slot\"\n" +
                            "     style=\"width: 100vw; height: 100vh; margin: 0px; padding: 0px; border: none;\"></div>\n" +
                            "</body>\n" +
                            "</html>";
                    // getBytes uses the platform default charset, which on Android is UTF-8, the
                    // same encoding the reply declares.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(html.getBytes());
                    // The page is rebuilt and wrapped in a new stream on each request, so repeated
                    // loads each read from the start.
                    return new WebResourceResponse("text/html", "UTF-8", inputStream);

                // The wrapper script is sent as one constant string. It defines VPAIDWrapper but
                // never creates one, so whatever loads it must construct the wrapper with the
                // creative, the container element, the slot and the video element. Player commands
                // such as initAd, resizeAd, pauseAd and setAdVolume reach the creative only after
                // isVPAIDCreativeReady. initAd and resizeAd size the container first, and initAd
                // also marks the video element as able to autoplay and hands the creative the slot
                // and video element. handshakeVersion returns an empty string when no creative is
                // set, and the getters call the creative with no check.
                case "vpaid.js":
                    // The constructor accepts a creative only if all eight methods listed in
                    // checkVPAIDInterface are functions and it has at least one way each to
                    // subscribe and to unsubscribe. The helpers are called before they appear in
                    // the text, which works because JavaScript hoists function declarations. On
                    // failure the constructor returns before creative is set, so each later
                    // command that goes through isVPAIDCreativeReady is refused and reported to
                    // native code as VPAIDCreativeError with the command name. On success, all 26
                    // on* handlers are registered through creative.subscribe, with the wrapper
                    // passed as the context argument.
                    String vpaidJS = "javascript:'use strict';\n" +

                            "var VPAIDWrapper = function(VPAIDCreative, VPAIDContainer, slot, videoSlot) {\n" +
                            //validate the vpaid creative
                            "    if (!checkVPAIDInterface(VPAIDCreative)) {\n" +
                            "        console.log(\"invalid VPAIDCreative: \" + VPAIDCreative);\n" +
                            "        return\n" +
                            "    }\n" +
                            "    this.creative = VPAIDCreative;\n" +
                            "    this.VPAIDContainer = VPAIDContainer;\n" +
                            "    this.slot = slot;\n" +
                            "    this.videoSlot = videoSlot;\n" +
                            "    this.nativeCallQueue = [];\n" +
                            "    this.nativeCallInFlight = false;\n" +
                            "    this.setCallbacksForCreative();\n\n" +

                            "    function isFunction(str) {\n" +
                            "        return typeof str === 'function';\n" +
                            "    }\n\n" +

                            "    function canSubscribeToEvents(adCreative) {\n" +
                            "        return isFunction(adCreative.subscribe) || isFunction(adCreative.addEventListener) || isFunction(adCreative.on);\n" +
                            "    }\n\n" +

                            "    function canUnsubscribeFromEvents(adCreative) {\n" +
                            "        return isFunction(adCreative.unsubscribe) || isFunction(adCreative.removeEventListener) || isFunction(adCreative.off);\n" +
                            "    }\n\n" +

                            "    function checkVPAIDInterface(VPAIDCreative) {\n" +
                            "        //NOTE: skipAd is not part of the method list because it only appears in VPAID 2.0 and we support VPAID 1.0\n" +
                            "        var VPAIDInterfaceMethods = [\n" +
                            "            'handshakeVersion', 'initAd', 'startAd', 'stopAd', 'resizeAd', 'pauseAd', 'expandAd', 'collapseAd'\n" +
                            "        ];\n\n" +
                            "        for (var i = 0, len = VPAIDInterfaceMethods.length; i < len; i++) {\n" +
                            "            if (!VPAIDCreative || !isFunction(VPAIDCreative[VPAIDInterfaceMethods[i]])) {\n" +
                            "                return false;\n" +
                            "            }\n" +
                            "        }\n" +
                            "        return canSubscribeToEvents(VPAIDCreative) && canUnsubscribeFromEvents(VPAIDCreative);\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.nativeCallComplete = function(command) {\n" +
                            "    if (this.nativeCallQueue.length === 0) {\n" +
                            "        this.nativeCallInFlight = false;\n" +
                            "        return;\n" +
                            "    }\n\n" +

                            "    var nextCall = this.nativeCallQueue.shift();\n" +
                            "    window.location = nextCall;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.isVPAIDCreativeReady = function(args) {\n" +
                            //creative is ready so continue
                            "    if (this.creative) {\n" +
                            "        return true;\n" +
                            "    }\n" +
                            //reject command since the creative is not ready
                            "    if (args) {\n" +
                            "        var command = args.shift();\n" +
                            "        var msg = 'rejecting ' + command + ' because vpaid is not ready.'\n" +
                            "        console.log(msg);\n" +
                            "        this.executeNativeCall(['VPAIDCreativeError',\n" +
                            "            'command', command,\n" +
                            "            'message', msg]);\n" +
                            "    }\n" +
                            "    return false;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.executeNativeCall = function(args) {\n" +
                            "    var command = args.shift();\n" +
                            "    var call = 'vpaid://' + command;\n\n" +

                            "    var key, value;\n" +
                            "    var isFirstArgument = true;\n\n" +

                            "    for (var i = 0; i < args.length; i += 2) {\n" +
                            "        key = args[i];\n" +
                            "        value = args[i + 1];\n\n" +

                            "        if (value === null) continue;\n\n" +

                            "        if (isFirstArgument) {\n" +
                            "            call += '?';\n" +
                            "            isFirstArgument = false;\n" +
                            "        } else {\n" +
                            "            call += '&';\n" +
                            "        }\n\n" +

                            "        call += encodeURIComponent(key) + '=' + encodeURIComponent(value);\n" +
                            "    }\n\n" +

                            "    if (this.nativeCallInFlight) {\n" +
                            "        this.nativeCallQueue.push(call);\n" +
                            "    } else {\n" +
                            "        this.nativeCallInFlight = true;\n" +
                            "        window.location = call;\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.callbackVPAIDEvent = function(args) {\n" +
                            "    if (this.isVPAIDCreativeReady(args)) {\n" +
                            "        this.executeNativeCall(args);\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.updateVPIADContainer = function(width, height) {\n" +
                            "    this.VPAIDContainer.style.width = width;\n" +
                            "    this.VPAIDContainer.style.height = height;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.setCallbacksForCreative = function() {\n" +
                            "    var callbacks = {\n" +
                            "        AdStarted: this.onStartAd,\n" +
                            "        AdStopped: this.onStopAd,\n" +
                            "        AdSkipped: this.onSkipAd,\n" +
                            "        AdLoaded: this.onAdLoaded,\n" +
                            "        AdLinearChange: this.onAdLinearChange,\n" +
                            "        AdSizeChange: this.onAdSizeChange,\n" +
                            "        AdExpandedChange: this.onAdExpandedChange,\n" +
                            "        AdSkippableStateChange: this.onAdSkippableStateChange,\n" +
                            "        AdDurationChange: this.onAdDurationChange,\n" +
                            "        AdRemainingTimeChange: this.onAdRemainingTimeChange,\n" +
                            "        AdVolumeChange: this.onAdVolumeChange,\n" +
                            "        AdImpression: this.onAdImpression,\n" +
                            "        AdClickThru: this.onAdClickThru,\n" +
                            "        AdInteraction: this.onAdInteraction,\n" +
                            "        AdVideoStart: this.onAdVideoStart,\n" +
                            "        AdVideoFirstQuartile: this.onAdVideoFirstQuartile,\n" +
                            "        AdVideoMidpoint: this.onAdVideoMidpoint,\n" +
                            "        AdVideoThirdQuartile: this.onAdVideoThirdQuartile,\n" +
                            "        AdVideoComplete: this.onAdVideoComplete,\n" +
                            "        AdUserAcceptInvitation: this.onAdUserAcceptInvitation,\n" +
                            "        AdUserMinimize: this.onAdUserMinimize,\n" +
                            "        AdUserClose: this.onAdUserClose,\n" +
                            "        AdPaused: this.onAdPaused,\n" +
                            "        AdPlaying: this.onAdPlaying,\n" +
                            "        AdError: this.onAdError,\n" +
                            "        AdLog: this.onAdLog\n" +
                            "    };\n" +
                            "    for (var eventName in callbacks) {\n" +
                            "        this.creative.subscribe(callbacks[eventName], eventName, this);\n" +
                            "    }\n" +
                            "};\n\n" +

                            "/////////////////////////// receive events //////////////////////////////\n" +
                            "// Pass through for initAd - when the video player wants to call the ad\n" +
                            "VPAIDWrapper.prototype.initAd = function(width, height, viewMode, desiredBitrate, creativeData) {\n" +
                            "    if (this.isVPAIDCreativeReady(['initAd'])) {\n" +
                            "        this.updateVPIADContainer(width, height);\n" +
                            "        this.videoSlot.videoSlotCanAutoPlay = true;\n" +
                            "        this.creative.initAd(width, height, viewMode, desiredBitrate, creativeData, {\n" +
                            "            slot:this.slot,\n" +
                            "            videoSlot:this.videoSlot\n" +
                            "        });\n" +
                            "    }\n" +
                            "};\n\n" +
                            "VPAIDWrapper.prototype.handshakeVersion = function (version) {\n" +
                            "    if (this.isVPAIDCreativeReady(['handshakeVersion'])) {\n" +
                            "        return this.creative.handshakeVersion(version)\n" +
                            "    } else {\n" +
                            "        return \"\";\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.resizeAd = function(width, height, viewMode) {\n" +
                            "    if (this.isVPAIDCreativeReady(['resizeAd'])) {\n" +
                            "        this.updateVPIADContainer(width, height);\n" +
                            "        this.creative.resizeAd(width, height, viewMode);\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.startAd = function() {\n" +
                            "    if (this.isVPAIDCreativeReady(['startAd'])) {\n" +
                            "        this.creative.startAd();\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.pauseAd = function() {\n" +
                            "    if (this.isVPAIDCreativeReady(['pauseAd'])) {\n" +
                            "        this.creative.pauseAd();\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.resumeAd = function() {\n" +
                            "    if (this.isVPAIDCreativeReady(['resumeAd'])) {\n" +
                            "        this.creative.resumeAd();\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.stopAd = function() {\n" +
                            "    if (this.isVPAIDCreativeReady(['stopAd'])) {\n" +
                            "        this.creative.stopAd();\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.expandAd = function() {\n" +
                            "    if (this.isVPAIDCreativeReady(['expandAd'])) {\n" +
                            "        this.creative.expandAd();\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.collapseAd = function() {\n" +
                            "    if (this.isVPAIDCreativeReady(['collapseAd'])) {\n" +
                            "        this.creative.collapseAd();\n" +
                            "    }\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.setAdVolume = function(val) {\n" +
                            "    if (this.isVPAIDCreativeReady(['setAdVolume'])) {\n" +
                            "        this.creative.setAdVolume(val);\n" +
                            "    }\n" +
                            "};\n\n" +

                            "/////////////////////////// callbck events //////////////////////////////\n" +
                            "VPAIDWrapper.prototype.onAdError = function(message) {\n" +
                            "    this.callbackVPAIDEvent(['onAdError',\n" +
                            "        'message', message\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdLog = function(message) {\n" +
                            "    this.callbackVPAIDEvent(['onAdLog',\n" +
                            "        'message', message\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdSizeChange = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdSizeChange',\n" +
                            "        'w', this.creative.getAdWidth(),\n" +
                            "        'h', this.creative.getAdHeight()\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdImpression = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdImpression']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdVideoStart = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdVideoStart']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdVideoFirstQuartile = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdVideoFirstQuartile']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdVideoMidpoint = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdVideoMidpoint']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdVideoThirdQuartile = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdVideoThirdQuartile']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdVideoComplete = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdVideoComplete']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdSkippableStateChange = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdSkippableStateChange',\n" +
                            "        'state', this.creative.getAdSkippableState()\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdLoaded = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdLoaded']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdPlaying = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdPlaying']);\n" +
                            "};\n\n" +
                            "VPAIDWrapper.prototype.onStartAd = function() {\n" +
                            "    this.callbackVPAIDEvent(['onStartAd']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onStopAd = function() {\n" +
                            "    this.callbackVPAIDEvent(['onStopAd']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onSkipAd = function() {\n" +
                            "    this.callbackVPAIDEvent(['onSkipAd']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdPaused = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdPaused']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdDurationChange = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdDurationChange',\n" +
                            "        'duration', this.creative.getAdDuration()\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdRemainingTimeChange = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdRemainingTimeChange',\n" +
                            "        'remaining', this.creative.getAdRemainingTime()\n" +
                            "    ]);\n" +
                            "}\n\n" +

                            "VPAIDWrapper.prototype.onAdUserAcceptInvitation = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdUserAcceptInvitation']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdUserMinimize = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdUserMinimize']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdUserClose = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdUserClose']);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdExpandedChange = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdExpandedChange',\n" +
                            "        'expanded', this.creative.getAdExpanded()\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdClickThru = function(url, id, playerHandles) {\n" +
                            "    this.callbackVPAIDEvent(['onAdClickThru',\n" +
                            "        'url', url,\n" +
                            "        'id', id,\n" +
                            "        'playerHandles', playerHandles\n" +
                            "    ]);\n" +
                            "};\n\n" +
                            "VPAIDWrapper.prototype.onAdInteraction = function(id) {\n" +
                            "    this.callbackVPAIDEvent(['onAdInteraction',\n" +
                            "        'id', id\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdLinearChange = function() {\n" +
                            "    this.callbackVPAIDEvent(['onAdLinearChange',\n" +
                            "        'adLinear', this.creative.getAdLinear()\n" +
                            "    ]);\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.onAdVolumeChange = function() {\n" +
                            "    var volume = this.creative.getAdVolume();\n" +
                            "    if (volume <= 0) {\n" +
                            "        console.log(\"muted\");\n" +
                            "        this.videoSlot.muted = true;\n" +
                            "        this.videoSlot.volume = 0;\n" +
                            "    } else {\n" +
                            "        console.log(\"unmuted\");\n" +
                            "        this.videoSlot.muted = false;\n" +
                            "        this.videoSlot.volume = volume;\n" +
                            "    }\n" +
                            "    this.callbackVPAIDEvent(['onAdVolumeChange',\n" +
                            "        'volume', volume\n" +
                            "    ]);\n" +
                            "};\n\n" +
                            "/////////////////////////// getter events //////////////////////////////\n" +
                            "VPAIDWrapper.prototype.getAdVolume = function() {\n" +
                            "    var volume = this.creative.getAdVolume();\n" +
                            "    return volume;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdLinear = function() {\n" +
                            "    var adLinear = this.creative.getAdLinear();\n" +
                            "    return adLinear;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdExpanded = function() {\n" +
                            "    var expanded = this.creative.getAdExpanded();\n" +
                            "    return expanded;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdSkippableState = function() {\n" +
                            "    var state = this.creative.getAdSkippableState();\n" +
                            "    return state;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdRemainingTime = function() {\n" +
                            "    var remaining = this.creative.getAdRemainingTime();\n" +
                            "    return remaining;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdWidth = function() {\n" +
                            "    var adWidth = this.creative.getAdWidth();\n" +
                            "    return adWidth;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdHeight = function() {\n" +
                            "    var adHeight = this.creative.getAdHeight();\n" +
                            "    return adHeight;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdDuration = function() {\n" +
                            "    var duration = this.creative.getAdDuration();\n" +
                            "    return duration;\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdCompanions = function() {\n" +
                            "    return this.creative.getAdCompanions();\n" +
                            "};\n\n" +

                            "VPAIDWrapper.prototype.getAdIcons = function() {\n" +
                            "    return this.creative.getAdIcons();\n" +
                            "};";
                    // Each on* handler forwards its event through callbackVPAIDEvent and reads
                    // creative state at the moment of the event. For example, onAdDurationChange
                    // sends the current getAdDuration value, and onAdSizeChange sends getAdWidth
                    // and getAdHeight. onAdVolumeChange also copies the volume onto the video
                    // element: a volume of 0 or less mutes it and sets volume 0, while 0.4 unmutes
                    // it and sets 0.4. The event is reported in both cases. The script bytes are
                    // encoded the same way as the page above.
                    ByteArrayInputStream vpaidJSInputStream = new ByteArrayInputStream(vpaidJS.getBytes());
                    return new WebResourceResponse("text/javascript", "UTF-8", vpaidJSInputStream);

                // The creative's own script comes from the local file rather than from the
                // network, with the network fetch as the fallback when openFileResponse returns
                // null.
                case "vpaid_creative.js":
                    return openFileResponse();

                // Any other network file name, including the text null produced for a URL with no
                // path, leaves the switch and reaches the parent below.
                default:
                    break;

            }
        }
        // The parent decides for every request not served above, and its result, whether null or a
        // response, is returned as is.
        return super.shouldInterceptRequest(view, url);
    }
}
