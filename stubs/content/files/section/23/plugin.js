function gbPluginDidLoad() {
	var xhr = new XMLHttpRequest();
	xhr.open('GET', 'strings.json', false);
	xhr.send();
	document.getElementById('state').textContent = JSON.parse(xhr.responseText).loaded;
}
