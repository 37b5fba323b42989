<?php
// Prints what the IDE reads about this interpreter, as XML.
echo '<?xml version="1.0"?>', "\n", '<php>';
echo '<version>', htmlspecialchars(PHP_VERSION), '</version>';
foreach (get_loaded_extensions() as $extension) {
  echo '<extension name="', htmlspecialchars($extension), '"/>';
}
echo '</php>', "\n";
