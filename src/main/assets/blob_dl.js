(function () {
  var url = '%1$s', id = '%2$s';
  window.addEventListener('message', function onPort(ev) {
    if (ev.data !== id || !ev.ports || !ev.ports[0]) return;
    window.removeEventListener('message', onPort);
    var port = ev.ports[0];
    fetch(url).then(function (r) { return r.blob(); }).then(function (b) {
      var fr = new FileReader();
      fr.onload = function () { port.postMessage(fr.result); };
      fr.readAsDataURL(b);
    });
  });
  return 'success';
})()
