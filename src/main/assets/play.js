// Script shared by the event history pages (index*.html) and the stamp detail pages (view*.html).
// Each page sets T, its language's labels, and defines the calls its activity makes.
function has(v) { return v !== undefined && v !== null && v !== "" && v !== "null"; }
function at(t) { return has(t) ? " (" + t + ")" : ""; }
function line(box, label, text) {
  var p = document.createElement("p"), b = document.createElement("b");
  b.textContent = label + ": ";
  p.appendChild(b);
  p.appendChild(document.createTextNode(text));
  box.appendChild(p);
  return p;
}
function show(id, plays) {
  var list = document.getElementById(id);
  list.textContent = plays.length ? "" : T.none;
  plays.forEach(function (d) {
    var box = document.createElement("div"), h = document.createElement("h4");
    box.className = "play";
    h.textContent = T.post + " " + d.postNo + ". " + (has(d.postTitle) ? d.postTitle : "");
    box.appendChild(h);
    if (has(d.open_time)) line(box, T.open, d.open_time);
    if (has(d.question)) line(box, T.question, d.question);
    if (has(d.qna)) line(box, T.answer, d.qna + at(d.qna_time));
    if (has(d.password)) line(box, T.password, d.password + at(d.password_time));
    if (has(d.photo)) {
      var img = document.createElement("img");
      img.src = "file://" + d.photo;
      line(box, T.photo, at(d.photo_time)).appendChild(img);
    }
    if (has(d.posLat) && has(d.posLng) && (+d.posLat || +d.posLng)) {
      var a = document.createElement("a");
      a.href = "#";
      a.textContent = T.map;
      a.onclick = function () { ATOZ.mapView(d.posLat, d.posLng); return false; };
      line(box, T.position, d.posLat + ", " + d.posLng + " ").appendChild(a);
    }
    list.appendChild(box);
  });
}
// history page: the event's plays; the title is the event name without its "<number>_" prefix
function eventPlays(str) {
  var plays = JSON.parse(str);
  if (plays.length && has(plays[0].event)) document.getElementById("title").textContent = plays[0].event.replace(/^[0-9]+_/, "");
  show("list", plays);
}
// stamp page: the stamp's own play; the title is its event title
function stampPlay(str) {
  var plays = JSON.parse(str);
  if (plays.length && has(plays[0].event_title)) document.getElementById("title").textContent = plays[0].event_title;
  show("stamp", plays);
}
