(function (x, y) {
  var r = window.devicePixelRatio || 1;
  var e = document.elementFromPoint(x / r, y / r);
  var out = {src: '', href: '', text: ''};
  for (var n = e; n; n = n.parentElement) {
    if (!out.src && n.tagName === 'IMG') out.src = n.src;
    if (!out.href && n.tagName === 'A' && n.href) { out.href = n.href; out.text = n.textContent.trim(); }
  }
  return out;
})
