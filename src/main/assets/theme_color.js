(function () {
  var m = document.querySelector('meta[name="theme-color"]');
  return {
    themeColor: m ? m.getAttribute('content') : null,
    bodyBackground: document.body ? getComputedStyle(document.body).backgroundColor : null,
    htmlBackground: getComputedStyle(document.documentElement).backgroundColor
  };
})()
