package com.norvivia.spinner.free.repositories
