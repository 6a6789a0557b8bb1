// Injected by GetLinkWebview into a film page of a source site: waits for the page's player to know its video
// file, then hands the link back through the app's HtmlViewer bridge (returnLink), or gives up after 10 s (timeOut).
function waitForLink(findLink) {
    var tries = 0;
    var timer = setInterval(function () {
        tries++;
        HtmlViewer.count(String(tries));
        var link = findLink();
        if (link) {
            clearInterval(timer);
            HtmlViewer.returnLink(link);
        } else if (tries >= 20) {
            clearInterval(timer);
            HtmlViewer.timeOut(String(tries));
        }
    }, 500);
}

// the HTML5 video element's file
function videoLink() {
    var video = document.querySelector('video');
    if (!video) {
        return '';
    }
    var source = video.querySelector('source[src]');
    return video.currentSrc || video.src || (source ? source.src : '');
}

// phimmoi plays with JW Player
function getLinkHDO() {
    waitForLink(function () {
        var item = window.jwplayer && jwplayer().getPlaylistItem ? jwplayer().getPlaylistItem() : null;
        return item && item.file ? item.file : videoLink();
    });
}

// bilutv and phimbathu play in a plain video element
function getLinkBulutv() {
    waitForLink(videoLink);
}
