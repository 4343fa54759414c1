(function (x, y) {
  var r = window.devicePixelRatio || 1;
  var e = document.elementFromPoint(x / r, y / r);
  if (!e || e.tagName !== 'VIDEO') return;
  var b = e.getBoundingClientRect(), px = x / r - b.left;
  if (px > b.width * 2 / 3) e.currentTime += 10;
  else if (px < b.width / 3) e.currentTime -= 10;
})
