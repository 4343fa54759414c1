(function () {
  var f = document.querySelector('textarea');
  if (f && !f.value) f.value = 'Android %1$s / %2$s / app %3$s (%4$s)\n';
})();
