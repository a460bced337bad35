<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>展评说明</title></head><body><h3>展评说明</h3><p>把做好的相册书拿来参加展评。</p></body></html>
