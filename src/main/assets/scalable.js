(function () {
  var m = document.querySelector('meta[name="viewport"]');
  if (m) m.setAttribute('content', 'width=device-width, initial-scale=1, minimum-scale=0.25, maximum-scale=5, user-scalable=yes');
})();
