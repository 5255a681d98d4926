# Run by the importer in the destination folder once every disc is copied.
echo "study imported into $(pwd)"
