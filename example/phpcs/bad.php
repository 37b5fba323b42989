<?php
$a=1;
function foo( $x ){return $x;}
