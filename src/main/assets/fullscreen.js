(function () {
  var v = document.querySelector('video');
  return (v && v.videoHeight > v.videoWidth) ? 'portrait' : 'landscape';
})()
